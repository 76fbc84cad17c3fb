/*
 * File-system helpers built on BaseFileUtils. They delete files and directory trees, unpack
 * archives, derive names and cache paths from URLs, save screenshots, read streams into byte
 * arrays, and download and install a versioned package. deleteDirectory and clearDirectory call
 * each other to empty a tree and then remove it. deleteFileAndRelated uses the underscore-split
 * base name of a file to also remove matching sibling directories. downloadFile runs
 * HttpHelper.download, an MD5 check, then isZip and unzipFile or copy, then AppPreferences writes,
 * and reports the outcome as one of the DOWNLOAD_* codes.
 */
package com.cyvorio.rc.base.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseFileUtils;
import com.solsabex.framework.utils.HttpHelper;
import com.cyvorio.rc.commons.xutils.CartoonUtils;
import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils extends BaseFileUtils{


    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    /**
     * Lower-case hexadecimal digits, indexed by a nibble value from 0 to 15.
     */
    public static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Returns true when there is nothing to delete (empty name or missing path), and the result of
     * delete for a regular file. It returns false for a directory, which is left in place.
     */
    public static boolean deleteFile(String fileName){
        if(TextUtils.isEmpty(fileName)){
            return true;
        }
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if(file.exists() == false) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * With isZip false this behaves exactly like deleteFile. With isZip true it deletes the file,
     * then each sibling directory whose name contains the first underscore part of the base name
     * but not the second. For /books/abc_v2.zip the parts are "abc" and "v2", so a sibling
     * "abc_v1" is removed and "abc_v2" is kept. nameZip[1] is read, so the base name is expected
     * to contain an underscore and a dot.
     */
    public static boolean deleteFileAndRelated(String fileName, boolean isZip) {
        if(TextUtils.isEmpty(fileName)){
            return true;
        }
        File file = new File(fileName);
        if(file.exists() == false) {
            return true;
        }
        if(isZip){

            String fileZip = fileName.substring(fileName.lastIndexOf("/")
                    + 1, fileName
                    .lastIndexOf("."));
            String nameZip[] = fileZip.split("_");
            // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
            if (file.isFile()) {
                // The file is deleted before its parent is listed. The value returned is this
                // delete result, whatever happens to the sibling directories.
                boolean result = file.delete();
                File[] fs = file.getParentFile().listFiles();
                for (int i = 0; i < fs.length; i++) {
                    if (fs[i].isDirectory()) {

                        if (fs[i].getName().contains(nameZip[0])
                                && !fs[i].getName().contains(nameZip[1])) {
                            LogUtil.debug("jdoe", "dir = " + fs[i].getAbsolutePath());
                            deleteDirectory(fs[i].getAbsolutePath());
                        }
                    }
                }
                return result;

            } else {
                return false;
            }
        }else{
            return deleteFile(fileName);
        }
    }

    /**
     * Empties the tree with clearDirectory, then deletes the directory, which is now empty.
     * Exceptions are printed and swallowed, so the caller gets no result.
     */
    public static void deleteDirectory(String path) {
        try {
            clearDirectory(path);
            String filePath = (path).toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes files directly and clears, then deletes, each subdirectory. Returns true only when
     * at least one subdirectory was met. It returns false for a missing path, a non-directory, or
     * a directory that holds only files.
     */
    public static boolean clearDirectory(String path) {
        boolean flag = false;
        //如果path不以文件分隔符结尾，自动添加文件分隔符
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            return flag;
        }
        if (!dirFile.isDirectory()) {
            return flag;
        }

        String[] childFile = dirFile.list();
        File child = null;
        for (int i = 0; i < childFile.length; i++) {
            // Building the path this way means "/a/" and "/a" both give "/a/x" for a child named
            // x.
            if (path.endsWith(File.separator)) {
                child = new File(path + childFile[i]);
            } else {
                child = new File(path + File.separator + childFile[i]);
            }
            if (child.isFile()) {
                child.delete();
            }
            if (child.isDirectory()) {
                clearDirectory(path + "/" + childFile[i]);// 递归删除文件夹里面的文件
                deleteDirectory(path + "/" + childFile[i]);// 删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Returns null for a null path, for a path that does not exist, or when resolution throws an
     * IOException. Otherwise it returns the canonical form with symbolic links and "." and ".."
     * resolved.
     */
    public static String getCanonicalPath(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() && !file.isFile()) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates destDir with mkdir, so only its last level is created, then writes every entry under
     * it. Any exception, including an entry that resolves outside destDir, makes the result false.
     * Entries already written before the failure stay on disk.
     */
    public static boolean unzipFile(String zipfile, String destDir) {
        boolean first = true;
        File file = new File(destDir);
        if (!file.exists()) {
            file.mkdir();
        }
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipfile));
            // Each entry's canonical path is compared against this resolved base.
            String basePath = file.getCanonicalPath();
            while (true) {
                ZipEntry entry = in.getNextEntry();
                if (entry == null) {
                    break;
                }
                String fileName = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entries end in "/", which is dropped before the path is built.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File directory = new File(destDir + File.separator + fileName);
                    ensureInsideDir(basePath, directory);
                    directory.mkdirs();
                } else {
                    File f = new File(destDir + File.separator + fileName);
                    ensureInsideDir(basePath, f);
                    // Parent directories are made here because a file entry may come before its
                    // directory entry, or have none.
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        byte[] by = new byte[1024];
                        int c;
                        // read on a ZipInputStream returns only the current entry's bytes, then -1
                        // at that entry's end.
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            first = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return first;
    }

    /**
     * Throws when the target's canonical path is neither basePath itself nor below basePath plus a
     * separator. The separator in the prefix stops "/data/out2/x" from passing as inside
     * "/data/out".
     */
    private static void ensureInsideDir(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + target.getPath());
        }
    }

    /**
     * Chooses the handling from the extension, taken from the last dot with the dot included. .zip
     * is unpacked by unzipFile. If the zip file no longer exists afterwards, control falls through
     * and false is returned. .bkc is unpacked by CartoonUtils, and on success the archive and its
     * related sibling directories are deleted. .dms returns true without extracting. Any other
     * extension gives false.
     */
    public static boolean extractArchive(File zipFile, String destDir) {
        String path = zipFile.getAbsolutePath();
        String extension = path.substring(path.lastIndexOf("."));
        boolean result = false;
        if (".zip".equals(extension)) {
            result = unzipFile(zipFile.getAbsolutePath(), destDir);
            if (zipFile.exists()) {
                return result;
            }
        } else if (".bkc".equals(extension)) {
            result = CartoonUtils.unpack(zipFile, new File(destDir));
            if (result) {
                deleteFileAndRelated(zipFile.getAbsolutePath(), true);
            }
            return result;
        } else if (".dms".equals(extension)) {
            result = true;
            return result;
        }

        return false;
    }

    /**
     * Strips the extension and the directory part, then splits on underscores. "/a/book_12_v3.zip"
     * gives ["book","12","v3"]. Returns null for an empty path or a path without a dot.
     */
    public static String[] getNameParts(String pathName) {
        String[] nameZip = null;
        if(TextUtils.isEmpty(pathName)) {
            return null;
        }
        if(pathName.contains(".")){
            String fileZip = pathName.substring(0, pathName.lastIndexOf("."));
            nameZip = fileZip.substring(fileZip.lastIndexOf("/")
                    + 1).split("_");
        }
        return nameZip;
    }

    /**
     * Returns the text after the last "/", or the whole string when there is no slash.
     */
    public static String getFileName(String pathName){
        if(TextUtils.isEmpty(pathName)){
            return null;
        }
        return pathName.substring(pathName.lastIndexOf("/") + 1);
    }

    /**
     * The cache file sits under the books directory and takes the URL's last segment as its name,
     * query text included.
     */
    public static String getCachedFilePath(String fileUrl){
        File cachedFile = new File(DirContext.getBooksDir(),getFileName(fileUrl));
        return cachedFile.getAbsolutePath();
    }

    /**
     * Same as getCachedFilePath but drops the extension, so the last segment of the URL must
     * contain a dot.
     */
    public static String getCachedFilePathWithoutExtension(String fileUrl){
        String fileName = getFileName(fileUrl);
        File cachedFile = new File(DirContext.getBooksDir(),fileName.substring(0, fileName.lastIndexOf(".")));
        return cachedFile.getAbsolutePath();
    }


    /**
     * Writes a JPEG at quality 100 into the "screenshot" cache directory, named by the current
     * time in milliseconds. IOExceptions are swallowed, so the path returned may point to no file.
     */
    public static String saveScreenshot(Bitmap bmp){
        String filePath = ResHelper.getCachePath(MobSDK.getContext(), "screenshot");
        File file = new File(filePath,System.currentTimeMillis()+ ".jpg");
        try{
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        }catch (java.io.IOException e){
        }
        return file.getAbsolutePath();
    }


    /** Download finished: fetched, checked, unpacked, version recorded. */
    public static final int DOWNLOAD_SUCCESS = 1;
    /** The file could not be fetched. */
    public static final int DOWNLOAD_FAILED = 2;
    /** Nothing to do: no address, or the installed version is already the one asked for. */
    public static final int DOWNLOAD_NOTHING_TO_DO = 3;
    /** The fetched file's MD5 differs from the expected one (it is deleted). */
    public static final int DOWNLOAD_BAD_MD5 = 4;
    /** The fetched archive could not be unpacked. */
    public static final int DOWNLOAD_UNZIP_FAILED = 5;

    /** The whole file. */
    public static byte[] readFileBytes(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return readBytes(in);
        } finally {
            in.close();
        }
    }

    /** The rest of the stream, which is then closed. */
    public static byte[] readStreamBytes(InputStream in) throws IOException {
        try {
            return readBytes(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Reads the stream to its end (without closing it). A null stream gives an empty array.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        // Copies the stream in 8192-byte chunks until read returns -1.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (is == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Downloads a versioned package (the question templates) and installs it. The file at fileUrl
     * is fetched into downloadDir, checked against md5 (when one is given), and, if it is a zip
     * (an apk, a zip too, is not), unpacked into installDir (any other file is copied there). On success version is stored
     * under the preference localVersionKey, and under remoteVersionKey too when that one holds
     * nothing yet, so the two read equal and the package counts as up to date. Runs on the calling
     * thread. Returns one of the DOWNLOAD_* codes.
     */
    public static int downloadFile(String downloadDir, String installDir, String fileUrl, String md5,
                                   String localVersionKey, String remoteVersionKey, String version,
                                   HttpHelper.ProgressListener listener) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(installDir)) {
            return DOWNLOAD_NOTHING_TO_DO;
        }
        // Skips the work when the stored local version already equals the requested one and
        // installDir exists.
        if (!TextUtils.isEmpty(localVersionKey) && !TextUtils.isEmpty(version)
                && version.equals(AppPreferences.getString(localVersionKey))
                && new File(installDir).isDirectory()) {
            return DOWNLOAD_NOTHING_TO_DO;
        }
        // With no downloadDir, the file is fetched straight into installDir.
        File dir = new File(TextUtils.isEmpty(downloadDir) ? installDir : downloadDir);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // The local name is the URL's last segment with any query cut off, so ".../t.zip?sig=1"
        // becomes "t.zip". An empty result falls back to "download.tmp".
        String name = getFileName(fileUrl);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (TextUtils.isEmpty(name)) {
            name = "download.tmp";
        }
        File target = new File(dir, name);
        if (!HttpHelper.download(fileUrl, target.getAbsolutePath(), listener)) {
            return DOWNLOAD_FAILED;
        }
        // The comparison ignores case. An empty md5 skips the check entirely.
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(MD5Util.getFileMd5(target.getAbsolutePath()))) {
            LogUtil.error("FileUtils", "md5 mismatch for " + fileUrl);
            target.delete();
            return DOWNLOAD_BAD_MD5;
        }
        File install = new File(installDir);
        if (!install.isDirectory()) {
            install.mkdirs();
        }
        boolean installed;
        // && binds tighter than ||. So the file is unpacked when its name ends in .zip, or when it
        // is not an .apk and starts with "PK". "pack.bin" starting with PK is unpacked, while
        // "app.apk" is copied.
        if (name.toLowerCase().endsWith(".zip") || !name.toLowerCase().endsWith(".apk") && isZip(target)) {
            installed = unzipFile(target.getAbsolutePath(), install.getAbsolutePath());
        } else {
            installed = copy(target, new File(install, name));
        }
        // The fetched file is removed unless it is itself the installed copy, which happens when
        // the download and install directories are the same and the file is not unpacked.
        if (!target.getAbsoluteFile().equals(new File(install, name).getAbsoluteFile())) {
            target.delete();
        }
        if (!installed) {
            return DOWNLOAD_UNZIP_FAILED;
        }
        // The version is stored only when a key is given and the version is non-null. The remote
        // key is only filled in while it is still empty.
        if (!TextUtils.isEmpty(localVersionKey) && version != null) {
            AppPreferences.setString(localVersionKey, version);
            if (!TextUtils.isEmpty(remoteVersionKey) && TextUtils.isEmpty(AppPreferences.getString(remoteVersionKey))) {
                AppPreferences.setString(remoteVersionKey, version);
            }
        }
        return DOWNLOAD_SUCCESS;
    }

    /**
     * True only when the first two bytes are 'P' and 'K', the zip signature. A file shorter than
     * two bytes reads -1 and gives false.
     */
    private static boolean isZip(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return in.read() == 'P' && in.read() == 'K';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copying a file onto itself returns true without touching it. Otherwise the target is
     * overwritten, and an IOException gives false.
     */
    private static boolean copy(File from, File to) {
        if (from.getAbsoluteFile().equals(to.getAbsoluteFile())) {
            return true;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
