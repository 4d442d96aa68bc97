#!/bin/bash
# Unpacks the androidx AARs that Maven resolved (target/aars.txt, target/test-aars.txt), puts
# their classes on the class paths and runs Debian's aapt once for the app's and their R classes.
set -e
cd "$(dirname "$0")/.."
T=target; FRAMEWORK="$1"
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt
RES=(-S src/main/res); PKGS=()
unpack() { # $1 list, $2 classes folder, $3 "res" to take resources
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    if [ "$3" = res ]; then echo "$d"; fi
  done
}
for d in $(unpack $T/aars.txt $T/classes res); do
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
  fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
comm -13 <(tr ':' '\n' < $T/aars.txt | sort) <(tr ':' '\n' < $T/test-aars.txt | sort) > $T/test-only-aars.txt
unpack $T/test-only-aars.txt $T/test-classes > /dev/null
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J $T/generated-sources/aapt -F $T/resources.ap_
