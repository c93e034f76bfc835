/*
 * Measures files, folders and free storage, and turns byte counts into numbers or text.
 * getFileSize sums a folder recursively through getDirectorySize, which reads each plain file
 * through getFileLength. It then hands the byte total to convertSize, which scales by powers of
 * 1024 and rounds to two decimals. formatFileSize and getAvailableStorage instead produce display
 * strings with a unit suffix.
 */
package cn.zallenia.jj.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {
    /**
     * 调用此方法自动计算相应文件的大小
     * @param filePath
     *            文件路径
     * @param sizeType
     *            获取文件大小的单位
     * @return double值的大小
     */
    public static double getFileSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                // A path that does not exist goes this way, so getFileLength creates it as an
                // empty file and the result is 0.
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            // Any failure leaves blockSize at 0, because the assignment above never completes, so
            // the caller gets 0 in the requested unit.
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return convertSize(blockSize, sizeType);
    }
    /**
     * 将Long值转化为字节单位
     * @param sizeType
     *            sizeType:指定返回时候的单位(1=B, 2=KB, 3=MB, 4=GB)
     * @param blockSize
     *           blockSize:带转化的byte字节单位
     * @return double值的大小
     */

    private static double convertSize(long blockSize, int sizeType) {
        // Rounds to two decimals by formatting and reparsing, e.g. 1536 bytes with sizeType 2
        // gives 1.5. An unknown sizeType returns 0.
        // The point is the decimal separator whatever the device's locale, so the text parses back.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double returnValue = 0;
        switch (sizeType) {
            case 1:
                returnValue = Double.valueOf(df.format((double) blockSize));
                break;
            case 2:
                returnValue = Double.valueOf(df.format(blockSize / 1024.00));
                break;
            case 3:
                // 1048576 is 1024 squared, and 1073741824 below is 1024 cubed.
                returnValue = Double.valueOf(df.format((blockSize / 1048576.00)));
                break;
            case 4:
                returnValue = Double.valueOf(df.format(blockSize / 1073741824.00));
                break;
            default:
                break;
        }
        return returnValue;
    }



    /**
     * 获取文件大小，文件不存在时创建该文件
     *
     */
    private static long getFileLength(File file)throws IOException {
        long length=0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                // The length is the byte count FileInputStream.available reports for the opened
                // file, and the stream is closed in finally even if that call throws.
                length=fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }

        return length;
    }



    /** * 获取指定文件夹的大小 * @param f * @return * @throws IOException */
    private static long getDirectorySize(File f) throws IOException {
        long size = 0; File[] flist = f.listFiles();
        // Subfolders add their own recursive total and plain files add their length, so an empty
        // folder gives 0.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) { size = size + getDirectorySize(flist[i]); }
            else { size = size + getFileLength(flist[i]); }
        }

        return size;
    }

    /**
     * 转换文件大小显示
     * @param fileS
     * @return
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";
        // Each branch divides by the unit below its upper bound, e.g. 1536 gives 1536 / 1024 =
        // 1.5, so "1.5KB", while 1023 stays "1023.0B". "#.0" keeps one decimal and uses the
        // default locale's separator.
        if (fileS == 0){
            fileSizeString="0B";
        }else if(fileS < 1024){
            fileSizeString = df.format((double) fileS) + "B";
        }else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        }else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    //获得手机可用存储空间
    public static String getAvailableStorage(Context context){
        // Measures the internal data partition, not external storage. Block size times available
        // blocks gives free bytes, which Formatter turns into a localized string with a unit.
        StatFs statFs=new StatFs(Environment.getDataDirectory().getPath());
        long blockSize=statFs.getBlockSize();
        return Formatter.formatFileSize(context, blockSize*statFs.getAvailableBlocks());
    }
}
