/*
 * Shows a draggable list of named counters and keeps their names and tallies in SharedPreferences.
 * Names are read from the "zongshujishu" key of the "default" preferences, split on "&&&", and
 * mirrored into the shared Public.list_zongshujishu before an adapter is built over them; each
 * name's tally is stored under that name in the "zongshujishu_shuliang" file. A tap on a row's
 * name, count or image raises the shown number and, through fojingjishu, the stored tally, and
 * also records the name in a second list saved in the "zongshujishulist" file. The row's delete
 * view opens a dialog that either sets the tally or drops the row and rewrites the stored names.
 * The list is rebuilt when MainActivity sends message 2 to the registered handler, or on resume
 * when the full-screen flag is set.
 */
package com.calneza.tiantianjishu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class fragment_zongshujishu extends Fragment {

    private DragListView_zongshujishu dragListView;
    /**
     * Replaced on every rebuild. The delete callbacks read this field rather than a captured
     * adapter, so they act on whichever adapter is current.
     */
    private MyAdapter dragAdapter;
    private MainActivity mActivity;
    /**
     * Names counted through fojingjishu, persisted apart from the displayed names;
     * duqu_zongjishu_list reloads it and baocunzongshujishulist writes it.
     */
    List<String> zongshujishulist = new ArrayList<>();


    @Override
    public void onResume() {
        // The flag is cleared before refreshing so the lists reload only once per entry; the
        // full-screen mode may have saved new names.
        if (Public.ganggangshifoujinru_zongshujishu_ziyouquanping) { Public.ganggangshifoujinru_zongshujishu_ziyouquanping=false; duqu_zongjishu_list(); shuaxin(); }
        super.onResume();
    }

    /**
     * Rebuilds the adapter from the stored names, so changes saved to the "default" preferences
     * since the last build are shown; shuaxinfojinglist runs the same steps.
     */
    public void shuaxin(){
        List<String> datas;
        datas = initData();
        dragAdapter = new MyAdapter(datas, getContext(), new IDeleteItem() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });
        dragListView.setAdapter(dragAdapter);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before any tap so fojingjishu's contains check sees names saved earlier.
        // getActivity() is usable here because onAttach has already run.
        duqu_zongjishu_list();
        View view = inflater.inflate(R.layout.fragment_zongshujishu, container, false);
        dragListView = view.findViewById(R.id.draglistview_zongshujishu);
        final List<String> datas;
        datas = initData();
        dragAdapter = new MyAdapter(datas, getContext(), new IDeleteItem() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });




        dragListView.setAdapter(dragAdapter);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        return view;
    }

    /**
     * Reads the stored tally for name, defaulting to 0, and writes it back one higher, e.g. a
     * stored 4 becomes 5; the row's text is raised separately by the caller. A name not yet in
     * zongshujishulist is added and that list saved before the count changes.
     */
    public void fojingjishu(String name){
        SharedPreferences preferences = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("zongshujishu_shuliang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (!(zongshujishulist.contains(name))) { zongshujishulist.add(name); baocunzongshujishulist(); }
        int shuliang = preferences.getInt(name, 0);
        editor.putInt(name, ++shuliang);
        editor.commit();
    }

    // Stores Public.list_zongshujishu joined with "&&&"
    public void baocun_zongshujishu(){

        // An empty list leaves this as "", which initData treats as having no names.
        String zongshujishu_str = "";
        SharedPreferences prefs = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("default",Context.MODE_PRIVATE);

        if (Public.list_zongshujishu.size()==0){
            Public.list_zongshujishu.clear();
        } else if (Public.list_zongshujishu.size()==1) {
            for (String fin: Public.list_zongshujishu) {
                zongshujishu_str=fin;
            }
        }else {
            // Puts the separator only between items, e.g. [a, b, c] becomes "a&&&b&&&c"; the
            // single-item branch gives the same result this loop would. The separator must match
            // the one initData splits on.
            int i = 0;
            for (String fin: Public.list_zongshujishu) {
                if (i==0){
                    zongshujishu_str = fin;
                }else zongshujishu_str = zongshujishu_str + "&&&" + fin;
                i++;
            }
        }

        SharedPreferences.Editor editor=prefs.edit();
        editor.putString("zongshujishu",zongshujishu_str);
        editor.commit();

    }

    /**
     * Reached from mHandler on message 2; reloads from the preferences like shuaxin.
     */
    public void shuaxinfojinglist(){
        List<String> datas;
        datas = initData();
        dragAdapter = new MyAdapter(datas, getContext(), new IDeleteItem() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });
        dragListView.setAdapter(dragAdapter);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Unlike the other rebuilds, this one uses the in-memory Public.list_zongshujishu and does not
     * read the preferences, so unsaved changes to that shared list are shown.
     */
    public void shuaxinfojinglist2(){
        List<String> datas;
        datas = initData2();
        dragAdapter = new MyAdapter(datas, getContext(), new IDeleteItem() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });
        dragListView.setAdapter(dragAdapter);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException under any other host activity. mHandler is already
        // set here because field initializers run in the constructor, before attach.
        mActivity =(MainActivity) activity;
        mActivity.setHandler_zongshujishu(mHandler);
        super.onAttach(activity);
    }
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. Only what == 2 triggers a reload; other messages are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                shuaxinfojinglist();
            }
        }
    };

    private interface IDeleteItem {
        void deleteItem(int position);
    }

    /**
     * Also clears and refills Public.list_zongshujishu, so after each call that shared list
     * matches the last saved names.
     */
    private List<String> initData() {
        List<String> list = new ArrayList<>();
        FragmentActivity activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences("default",Context.MODE_PRIVATE);
        Public.list_zongshujishu.clear();
        String fLabel = prefs.getString("zongshujishu", "");
        // The guard is needed because "".split("&&&") returns one empty string, which would
        // otherwise show as a blank row.
        if (!(fLabel.equals(""))){
            String[] fLabels = fLabel.split("&&&");
            for (String fin: fLabels) {
                list.add(fin);
                System.out.println("TEST2: " +fin);
                Public.list_zongshujishu.add(fin);
            }
        }
        return list;
    }

    /**
     * Copies rather than returns the shared list, so removals made through the adapter don't
     * change Public.list_zongshujishu.
     */
    private List<String> initData2() {
        List<String> list2 = new ArrayList<>();
        for (String item: Public.list_zongshujishu) {
            list2.add(item);
        }
        return list2;
    }

    /**
     * Keeps the very list object it is given. deleteItem removes from that list and refreshes the
     * view, so the caller's datas shrinks too.
     */
    private class MyAdapter extends DragAdapter_zongshujishu {

        private Context context;
        private List<String> data;
        private IDeleteItem listener;

        public MyAdapter(List<String> data, Context context, IDeleteItem listener) {
            super(data);
            this.data = data;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when a row above is deleted.
            return position;
        }

        public String getName(int position) {
            return Public.list_fojingjishu.get(position);
        }

        public void deleteItem(int position){
            data.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Row views are recycled: one is inflated only when none is passed in, and its child
            // views are cached in a Holder set as the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.drag_list_item_fojingjishu, null);
                holder.tvName = convertView.findViewById(R.id.tv_name_fojingjishu);
                holder.tvShuliang = convertView.findViewById(R.id.tv_shuliang_fojingjishu);
                holder.tvDelete = convertView.findViewById(R.id.tv_delete_fojingjishu);
                holder.iv_drag = convertView.findViewById(R.id.drag_list_item_image_fojingjishu);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String name = data.get(position);
            holder.tvName.setText(data.get(position));
            System.out.println("TEST: " +data.get(position));


            final SharedPreferences preferences = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("zongshujishu_shuliang", Context.MODE_PRIVATE);


            // Shows the tally stored under the row's name, or 0 if that name was never counted.
            holder.tvShuliang.setText("" + preferences.getInt(name, 0) );


            // All three tap targets act alike. Each adds one to the number currently in the text,
            // e.g. "7" becomes "8", then persists it through fojingjishu. The text is set only
            // from a stored int or a validated entry, so the parse succeeds.
            holder.iv_drag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvShuliang.setText(""+ (Integer.valueOf(holder.tvShuliang.getText().toString())+1));
                    fojingjishu(name);
                }
            });
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvShuliang.setText(""+ (Integer.valueOf(holder.tvShuliang.getText().toString())+1));
                    fojingjishu(name);
                }
            });
            holder.tvShuliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvShuliang.setText(""+(Integer.valueOf(holder.tvShuliang.getText().toString())+1));
                    fojingjishu(name);
                }
            });
            // Listeners capture position and name at bind time; notifyDataSetChanged after a
            // delete rebinds the rows so their captured positions are current again.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row index in shared state before the dialog opens.
                    Public.zongshujishu = position;
                    View view = getLayoutInflater().inflate(R.layout.dialog_fojingshuset, null);
                    Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog);
                    dialog.setContentView(view);

                    EditText ed_shuliang = view.findViewById(R.id.ed_dialog_fojingjishuset_shuliang);

                    final SharedPreferences preferences = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("zongshujishu_shuliang", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    ed_shuliang.setText("" +preferences.getInt(data.get(position), 0));

                    Button back = view.findViewById(R.id.btn_dialog_fojingjishuset_back);
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button confirm = view.findViewById(R.id.btn_dialog_fojingjishuset_confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String shuliang = ed_shuliang.getText().toString();
                            // Accepts one to nine digits only, so the value is at most 999999999
                            // and fits an int; "1234567890" or "-3" is rejected with a toast. The
                            // dialog closes whether or not the entry was accepted.
                            if (!shuliang.matches("\\d{1,9}")){
                                Toast.makeText(getContext(),"请输入数量",Toast.LENGTH_SHORT).show();
                            } else {
                                SharedPreferences preferences = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("zongshujishu_shuliang", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt(name, Integer.valueOf(shuliang));
                                editor.commit();
                                holder.tvShuliang.setText(shuliang);
                            }
                            dialog.dismiss();
                        }
                    });
                    Button delete = view.findViewById(R.id.btn_dialog_fojingjishuset_delete);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Order matters: data.get(position) is read for the tally and the
                            // shared list before listener.deleteItem removes the row, after which
                            // the same index would name the next row. The tally is zeroed, so a
                            // name added again starts at 0, and saving the shared list afterwards
                            // keeps the name out of the next load.
                            editor.putInt(data.get(position), 0);
                            editor.commit();
                            Public.list_zongshujishu.remove(data.get(position));
                            if (listener != null) {
                                listener.deleteItem(position);
                            }
                            baocun_zongshujishu();

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }
        private class Holder {
            TextView tvName;
            TextView tvShuliang;
            TextView tvDelete;
            ImageView iv_drag;
        }
    }

    // Stores zongshujishulist joined with "&&&"
    public void baocunzongshujishulist(){
        // Prints each name to standard output before saving.
        String[] items = zongshujishulist.toArray(new String[zongshujishulist.size()]);
        for (String item:items) { System.out.println(item); }

        String zongshujishu_str = "";
        // Uses getActivity(), so this must run while the fragment is attached; row taps reach it
        // through fojingjishu.
        SharedPreferences prefs = getActivity().getSharedPreferences("zongshujishulist",Context.MODE_PRIVATE);

        if (zongshujishulist.size()==0){
            zongshujishulist.clear();
        } else if (zongshujishulist.size()==1) {
            for (String fin: zongshujishulist) {
                zongshujishu_str=fin;
            }
        }else {
            int i = 0;
            for (String fin: zongshujishulist) {
                if (i==0){
                    zongshujishu_str = fin;
                }else zongshujishu_str = zongshujishu_str + "&&&" + fin;
                i++;
            }
        }

        SharedPreferences.Editor editor=prefs.edit();
        editor.putString("zongshujishulist",zongshujishu_str);
        editor.commit();
    }

    /**
     * Clears before loading so repeated calls from onCreateView and onResume don't duplicate
     * names. The empty-string guard keeps out a blank entry, as in initData.
     */
    public void duqu_zongjishu_list(){
        SharedPreferences prefs = getActivity().getSharedPreferences("zongshujishulist",Context.MODE_PRIVATE);
        zongshujishulist.clear();
        String fLabel = prefs.getString("zongshujishulist", "");
        if (!fLabel.equals("")) {
            String[] fLabels = fLabel.split("&&&");
            for (String fin: fLabels) {
                zongshujishulist.add(fin);
            }
        }
    }


}
