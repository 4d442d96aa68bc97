/*
 * Packs a file or directory tree into a zip archive and unpacks an archive into a directory, using
 * java.util.zip. zip opens the output stream and hands each top-level item to zipFileOrDirectory,
 * which recurses through subdirectories and builds each entry name from the path so far. unzip
 * walks every entry of a ZipFile, creates the directories it needs and copies file contents out.
 * Each target path goes through entryFile, which rejects any entry whose canonical path falls
 * outside the extraction directory. Both public methods log IOExceptions, rethrow them and close
 * their streams in finally blocks.
 */
package com.calneza.tiantianjishu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

// 打zip包工具类
public class ZipUtil {
    //compress zip into target path

    /**
     * 对文件或文件目录进行压缩
     * @param filePath 要压缩的文件(夹)
     * @param zipPath 生成的zip文件存在路径（包括文件名）
     * @throws IOException
     */
    public static void zip(String filePath, String zipPath) throws IOException {

        ZipOutputStream zip = null;
        //创建zip
        try {
            File zipFile=new File(zipPath);
            File input=new File(filePath);
            zip = new ZipOutputStream(new FileOutputStream(zipFile));
                // A single file becomes one root entry under its own name. For a directory, only
                // its contents are added, at the root, without the directory's name. Example:
                // /data/a holding b.txt and c/d.txt gives entries "b.txt" and "c/d.txt".
                if(input.isFile()){

                    zipFileOrDirectory(zip,input,"");

                }else{
                    File[] files = input.listFiles();
                    for (int i = 0; i< files.length;++i){
                     zipFileOrDirectory(zip,files[i],"");
                    }
                }
                // Writes the zip's directory now, so a failed write reaches the caller.
                zip.finish();
        } catch (IOException e) {
            // IOExceptions are logged and passed on, so the caller knows the zip is incomplete.
            e.printStackTrace();
            // The exception is rethrown after logging, and finally still closes the stream. An
            // incomplete archive file may be left at zipPath.
            throw e;
        }finally {
            if (zip != null){
                try {
                    // Errors from close are only logged, so they never replace an exception
                    // already thrown from the try block.
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * curPath is empty at the root and ends with "/" at deeper levels. Directories get no entry of
     * their own, so empty directories are absent from the archive.
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath) throws IOException {

        FileInputStream in = null;
        try {
            if (!fileOrDirectory.isDirectory()) {
                // 压缩文件
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(fileOrDirectory);
                //每个文件对应zip中的一个条目
                ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());
                out.putNextEntry(entry);
                // Copies in 4096-byte chunks until read returns -1 at end of file.
                while ((bytes_read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes_read);
                }
                // Ends this entry so the next putNextEntry starts a separate one.
                out.closeEntry();
            } else {
                // 压缩目录
                File[] entries = fileOrDirectory.listFiles();
                // Each child is given curPath plus this directory's name and "/". Example: curPath
                // "c/" inside directory "e" gives "c/e/".
                for (int i =0;i<entries.length;++i) {
                    // 递归压缩，更新curPaths
                    zipFileOrDirectory(out, entries[i],curPath + fileOrDirectory.getName() + "/");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // in is opened only for files, so it stays null when a directory was processed.
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 对.zip文件进行解压缩
     * @param zipFilePath zip文件路径
     * @param unzipFilePath 解压后的zip文件所放路径
     * @throws IOException
     */
    public static void unzip(String zipFilePath, String unzipFilePath) throws IOException{
        //将.zip放入到ZipFile
        ZipFile zipFile = null;
        //InputStream引用类型定义
        InputStream in = null;
        //写字节流
        FileOutputStream out = null;
        try {
            //将.zip放入到ZipFile
            zipFile=new ZipFile(zipFilePath);
            Enumeration<?> entries=zipFile.entries();
            //创建路径，并将路径赋予unzipFilePath
            new File(unzipFilePath).mkdirs();  //要解压的内容输出的文件位置

            // in and out are reset for each entry, so the inner finally closes only the streams
            // opened for this entry.
            while (entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry)entries.nextElement();
                //zip文件目录
                String zipEntryName=entry.getName();
                //zip文件输入流
                in = null;
                //写字节输出流
                out = null;
                // 每个条目的流在处理完后关闭
                try {
                    //若是文件夹
                    if (entry.isDirectory()){
                        String name=entry.getName();
                        // Directory entry names end with "/", so removing the last character turns
                        // "img/" into "img".
                        name=name.substring(0,name.length()-1);
                        entryFile(unzipFilePath, name).mkdirs();
                    }else{
                        // Parent folders are created for names using either "\\" or "/". Example:
                        // "a\\b.txt" creates "a", and "x/y/z.txt" creates "x/y".
                        int index=zipEntryName.lastIndexOf("\\");
                        if (index != -1){
                            entryFile(unzipFilePath, zipEntryName.substring(0,index)).mkdirs();
                        }
                        index=zipEntryName.lastIndexOf("/");
                        if (index != -1){
                            entryFile(unzipFilePath, zipEntryName.substring(0,index)).mkdirs();
                        }
                        // entryFile checks containment before the output file is opened.
                        File file=entryFile(unzipFilePath, entry.getName());
                        in=zipFile.getInputStream(entry);
                        out=new FileOutputStream(file);
                        int c;
                        byte[] by = new byte[1024];
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                        }
                        out.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The error is wrapped with a prefix. The outer catch also catches this
                    // exception and wraps it again before it reaches the caller.
                    throw new IOException("解压失败："+e.toString());
                } finally {
                    if (in != null){
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null){
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Covers failures outside the entry loop too, such as opening the archive, and keeps
            // the original exception's text in the message.
            throw new IOException("解压失败："+e.toString());
        }finally {
            if (zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // 解析条目的输出文件，并确认其位于解压目录之内
    private static File entryFile(String unzipFilePath, String name) throws IOException {
        // Canonicalizing resolves "." and ".." segments and symbolic links, so the comparison
        // below uses real locations.
        String basePath = new File(unzipFilePath + File.separator).getCanonicalPath();
        // The trailing separator stops "/out" from accepting a sibling such as "/outside/x".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File file = new File(unzipFilePath + File.separator + name);
        String path = file.getCanonicalPath();
        // Example: base /out with name "../x" resolves to /x, which neither equals the base nor
        // starts with "/out/", so the entry is rejected.
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("条目路径超出解压目录：" + name);
        }
        // Returns the non-canonical File, which callers pass to mkdirs or open for writing.
        return file;
    }
}
