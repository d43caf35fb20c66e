/*
 * Turns text into monochrome dot-matrix bytes for an LED display, reading glyph bitmaps from app
 * assets through the supplied Context. Characters below 128 are read as 12 bytes from the ASC12
 * table, giving 12 rows of 8 columns. Other characters are encoded in GB2312 and read as 24 bytes
 * from the HZK12 table, giving 12 rows of 16 columns. The draw methods unpack the bits into a 0/1
 * grid, and transform repacks that grid column-byte by column-byte. getByte joins the packed
 * glyphs, putting a marker byte before each one. The static helpers setSubPackge, getBytes and
 * reverse cut or flip a prebuilt grid for sending.
 */
package com.quavidex.btsmart.ledshoes.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.quavidex.btsmart.ledshoes.fragment.PopularTextFragment;

import java.io.IOException;
import java.io.InputStream;

/**
 * 字库读取类:
 * 英文字库ASC12: 英文字符ASCII码表 12行8列
 * 12*12中文字库HZK12: 按区位码读取，每个汉字24字节
 */
public class Font12 {
    private final static String TAG = "Font12";

    /**
     * Charset that getByteCode uses to get the two-byte code that picks a glyph in HZK12.
     */
    private static final String ENCODE = "GB2312";

    private static final int[] mask = { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02,
            0x01 };// 16进制掩码数组

    /**
     * Asset file names passed to AssetManager.open: HZK12 by readHZK12, ASC12 by readAsc12 and
     * ASC16 by read_a.
     */
    private static final String HZK12 = "HZK12";
    private static final String ASC12 = "ASC12";
    private static final String ASC16 = "ASC16";

    private int[][] arr;

    private int all_16 = 16;

    private int font_width = 8;

    private int font_height = 16;

    int all_16_32 = 12;

    float all_2_4 = 2.0f;

    int all_32_128 = 24;


    // 每包发送字节数
    private static int SUBPACKAGE_SIZE = 6;

    /**
     * Gives access to the asset files. Every read method opens a new stream through it.
     */
    private Context context;

    public Font12(Context context) {
        this.context = context;
    }

    /**
     * Returns a 12x8 grid for a character below 128 and a 12x16 grid for any other character. It
     * returns null for empty or multi-character input. A set font bit becomes 0 and a clear bit
     * becomes 1, so lit dots are 0. Each row is also printed to stdout as ●/○ for a visual check.
     */
    public byte[][] drawSingleString(String string) {
        byte[][] arr = null;
        byte[] data;
        if (string.length() > 1) {
            Log.e(TAG, "string length >1");
            return arr;
        }

        if (string.length() == 0) {
            Log.e(TAG, "string length == 0");
            return arr;
        }

        if (string.charAt(0) < 128) { // 如果为英文或者数字
            arr = new byte[12][8];
            data = readAsc12(string.charAt(0));
            String dataString = byteArrayToString(data);
            Log.e("dataString", "zimu :" + dataString);
            int k = 0;
            for (int i = 0; i < 12; i++) {
                byte b = data[k];
                int j = 0;
                    for (int t = 0; t < 8; t++) {
                        // Bits are read from the most significant bit down. For row byte 0x18,
                        // columns 3 and 4 become 0 and the rest become 1.
                        if (((b >> (7 - t)) & 0x01) == 1) {
                            arr[i][j] = 0;
                            System.out.print("●");
                        } else {
                            System.out.print("○");
                            arr[i][j] = 1;
                        }
                        j++;
                    }
                    k++;
                System.out.println();
            }
        } else {// 中文字符
            int[] code = getByteCode(string.substring(0, 1));
            data = readHZK12(code[0], code[1]);
            String dataString = byteArrayToString(data);
            Log.e("dataString", "hanzi :" + dataString);
            int k = 0;
            arr = new byte[12][16];
            for (int i = 0; i < 12; i++) {
                int j = 0;
                // Runs twice per row, with x = 0 and 1, so row i takes data[2i] for columns 0–7
                // and data[2i+1] for columns 8–15.
                for (float x = 0; x < 2; x++) {
                    byte b = data[k];
                    for (int t = 0; t < 8; t++) {
                        if (((b >>(7 - t)) & 0x01) == 1) {
                            arr[i][j] = 0;
                            System.out.print("●");
                        } else {
                            System.out.print("○");
                            arr[i][j] = 1;
                        }
                        j++;
                    }
                    k++;
                }
                System.out.println();
            }
        }
        return arr;
    }

    /**
     * 绘制一个英文或数字字符
     * @param string
     * @return
     */
    public byte[][] drawLetterDigital(String string) {
        byte[][] arr = null;
        byte[] data;
        if (string.length() > 1) {
            Log.e(TAG, "string length >1");
            return arr;
        }

        if (string.length() == 0) {
            Log.e(TAG, "string length == 0");
            return arr;
        }

        if (string.charAt(0) < 128) { // 如果为英文或者数字
            arr = new byte[12][8];
            data = readAsc12(string.charAt(0));
            String dataString = byteArrayToString(data);
            Log.e("dataString", "zimu :" + dataString);
            int k = 0;
            for (int i = 0; i < 12; i++) {
                byte b = data[k];
                int j = 0;
                    for (int t = 0; t < 8; t++) {
                        if (((b >> (7 - t)) & 0x01) == 1) {
                            arr[i][j] = 0;
                            System.out.print("●");
                        } else {
                            System.out.print("○");
                            arr[i][j] = 1;
                        }
                        j++;
                    }
                    k++;
                System.out.println();
            }
        } else {
            Log.e(TAG, "string not letter or digital");
        }
        return arr;
    }

    /**
     * Mirror of drawLetterDigital: a character below 128 only logs and returns null, and any other
     * character gets the 12x16 HZK12 grid.
     */
    public byte[][] drawHanzi(String string) {
        byte[][] arr = null;
        byte[] data;
        if (string.length() > 1) {
            Log.e(TAG, "string length >1");
            return arr;
        }
        if (string.length() == 0) {
            Log.e(TAG, "string length == 0");
            return arr;
        }
        if (string.charAt(0) < 128) { // 如果为英文或者数字
            Log.e(TAG, "string not hanzi");
        } else {// 中文字符
            int[] code = getByteCode(string.substring(0, 1));
            data = readHZK12(code[0], code[1]);
            String dataString = byteArrayToString(data);
            Log.e("dataString", "hanzi :" + dataString);
            int k = 0;
            arr = new byte[12][16];
            for (int i = 0; i < 12; i++) {
                int j = 0;
                for (float x = 0; x < 2; x++) {
                    byte b = data[k];
                    for (int t = 0; t < 8; t++) {
                        if (((b >> (7 - t)) & 0x01) == 1) {
                            arr[i][j] = 0;
                            System.out.print("●");
                        } else {
                            System.out.print("○");
                            arr[i][j] = 1;
                        }
                        j++;
                    }
                    k++;
                }
                System.out.println();
            }
        }
        return arr;
    }

    public byte[] getLetterDigitalByte(String string) {
        byte[][] pattern = drawLetterDigital(string);
        // A 12x8 grid packs to 12 bytes, one per row. A null pattern gives an empty array.
        return transform(pattern, (byte)12, (byte)8);
    }

    public byte[] getHanziByte(String string) {
        byte[][] pattern = drawHanzi(string);
        // A 12x16 grid packs to 24 bytes: the 12 left-half row bytes, then the 12 right-half row
        // bytes.
        return transform(pattern, (byte)12, (byte)16);
    }

    /**
     * Each character adds a head byte and its packed glyph. The head is 0xc6 below 128 and 0xcc
     * otherwise. For "A中" the result is 0xc6, 12 bytes, 0xcc, then 24 bytes, 38 in all.
     */
    public byte[] getByte(String string) {
        byte[] mTxtCode = new byte[0];
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) < (char)128) {
                byte[] letterDigitalByte = getLetterDigitalByte(string.substring(i, i+1)) ;
                Log.e(TAG, "letterDigitalByte: " + byteArrayToString(letterDigitalByte));
                mTxtCode = newByte((byte)0xc6, letterDigitalByte, mTxtCode);
            } else {
                byte[] hanziByte = getHanziByte(string.substring(i,i+1));
                mTxtCode = newByte((byte)0xcc, hanziByte, mTxtCode);
            }
        }
        Log.e(TAG, "get Byte: " + byteArrayToString(mTxtCode));
        return mTxtCode;
    }

    /**
     * 将单个字符的二维数组转成一维数组
     * @param pattern
     * @param modleRow
     * @param modleCloumn
     * @return
     */
    public static byte[] transform(byte[][] pattern, byte modleRow, byte modleCloumn) {
        byte[] txtCode = new byte[0];
        if (pattern == null) {
            return txtCode;
        }
        // Rounds up to whole bytes: 16 columns give 2 bytes and 6 give 1.
        int byteSize = (modleCloumn+7)/8;//计算每一行的有效字节数
        txtCode = new byte[modleRow * byteSize];//点阵数组
        for(int i = 0;i < byteSize;i++){
            for(int j = 0;j < modleRow;j++){//计算每一个有效字节
                byte sum = 0;
                if(j < pattern.length){//判断“数据数组”是否有效
                    for(int k = 0;k<8;k++){//8个bit合成一个字节
                        byte pix = 1;
                        if(8*i+k < pattern[j].length){//判断是否有需要保留的点
                            pix = pattern[j][8*i+k];
                        }
                        // Pixel k goes to bit 7-k, so column 0 is the most significant bit.
                        pix = (byte)(pix << (7-k));
                        sum = (byte)(sum | pix);
                    }
                }else{
                    sum = (byte) 0xff;
                }
                txtCode[i*modleRow+j] = sum;//将点阵字节值写入“点阵数组”
            }
        }
        return txtCode;
    }

    /**
     * 将字节数组添加至另一个字节数组中
     * @param head  :两个字节数组间添加的字节
     * @param src   :需要添加的字节数组
     * @param des   :原字节数组
     * @return
     */
    private byte[] newByte(byte head, byte[] src, byte[] des){
        if(src==null || src.length==0){
            return des;
        }
        int i = 0;
        int j = 0;
        byte[] data = null;
        if(src!=null){
            i = src.length;
        }
        if(des!=null){
            j = des.length;
        }
        data = new byte[i+j+1];
        for(int x=0; x<j; x++){
            data[x] = des[x];
        }
        data[j] = head;
        for(int x=0; x<i; x++){
            data[j+1+x] = src[x];
        }
        return data;
    }


    //***************
    //以下从资源文件里读点阵数据
    //***************

    /**
     * 根据ascii码表读点阵--16字节
     * 16*8点阵
     * @param char_num
     * @return
     */
    protected byte[] read_a(char char_num) {
        byte[] buf = null;
        int ascii = (int)char_num;
        InputStream in;
        try {
            buf=new byte[all_16];
            in = context.getResources().getAssets().open(ASC16);
            // Each glyph takes 16 bytes, so character code 65 starts at byte 1040.
            in.skip(ascii*16);
            in.read(buf, 0, all_16);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * 根据ascii码表读点阵 12字节
     * 12*8点阵
     * @param char_num
     * @return
     */
    protected byte[] readAsc12(char char_num) {
        byte[] buf = null;
        int ascii = (int)char_num;
        InputStream in;
        try {
            buf = new byte[12];
            in = context.getResources().getAssets().open(ASC12);
            // Each glyph takes 12 bytes, so 'A' (65) starts at byte 780.
            in.skip(ascii*12);
            in.read(buf, 0, 12);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * bH and bL are the unsigned GB2312 bytes. Each high byte covers 94 glyphs of 24 bytes. For
     * bH=176 and bL=161 the offset is (176-161)*94+0 = 1410, so reading starts at byte 33840. Any
     * exception is swallowed. If the asset can't be opened or skipped, null is returned.
     */
    protected byte[] readHZK12(int bH,int bL) {
        byte[] data = null;
        int offset = (bH-160 -1)*94 + bL-160-1;
        InputStream in;
        try {
            in=getAssetsInputStream(context, HZK12);
            in.skip(offset*24);
            data = new byte[24];
            in.read(data,0,24);
            in.close();
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * The caller owns the returned stream and has to close it, as readHZK12 does.
     */
    public InputStream getAssetsInputStream(Context context, String assetsName)
            throws IOException {
        AssetManager manager = context.getResources().getAssets();
        return manager.open(assetsName);
    }

    /**
     * Returns the first two bytes of the GB2312 encoding as 0–255 values, so byte -80 becomes 176.
     * Any exception, including an encoding shorter than two bytes, is caught, and the entries not
     * yet set stay 0.
     */
    protected int[] getByteCode(String str) {
        int[] bsm = new int[2];
        try {
            byte[] tempStr = str.getBytes(ENCODE);
            for (int i = 0; i < 2; i++) {
                if(tempStr[i]<0){
                    bsm[i] = tempStr[i]+256;
                }else{
                    bsm[i] = tempStr[i];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bsm;
    }

    private String byteArrayToString(byte data[]) {
        String b = "";
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff keeps a negative byte from sign-extending, so -1 prints as "ff".
            // Values are not zero-padded: 0x0a prints as "a".
            b = b + Integer.toHexString(data[i]&0x00ff) + "  ";
        }
        return b;
    }

    /**
     * 合并命令、多行、点阵数据
     * @param bytes1
     * @param bytes2
     * @param bytes3
     * @return
     */
    public static byte[] getBytes(byte[][] bytes1, byte[] bytes2, byte[][] bytes3) {
        byte command = (byte)86;
        Log.e("cxj", "=onItemClick:bytes1: " + command);
        byte[] data1 = new byte[]{};
        byte[] e = PopularTextFragment.byteMerger(bytes2, new byte[]{command});
        // 将点阵数据转成一维字节数组
        data1 = transform(bytes3, (byte) bytes1.length, (byte) 6);
        data1 = PopularTextFragment.byteMerger(e, data1);
        return data1;
    }

    /**
     * 添加分包头尾和点阵数据
     *
     * @param ints
     * @return
     */
    public static byte[] setSubPackge(byte[][] ints) {
        byte[][] bytes = new byte[ints.length][SUBPACKAGE_SIZE];
        byte[] data = new byte[]{};
        int datasLength = ints[0].length;
        int wholePackageNum = datasLength / SUBPACKAGE_SIZE;
        int remainByteNum = datasLength % SUBPACKAGE_SIZE;
        int totalPackageNum = remainByteNum != 0 ? wholePackageNum + 1 : wholePackageNum;

        for (int i = 0; i < totalPackageNum; i++) {
            //最后一包可能不足一个完整分包
            if ((i * SUBPACKAGE_SIZE + SUBPACKAGE_SIZE) > ints[0].length) {
                // Happens only on the last slice. The narrower array makes arraycopy stop at the
                // grid's edge, and transform pads the missing columns with 1 bits.
                bytes = new byte[ints.length][ints[0].length - i * SUBPACKAGE_SIZE];
            }
            for (int j = 0; j < ints.length; j++) {
                System.arraycopy(ints[j], i * SUBPACKAGE_SIZE, bytes[j], 0, bytes[j].length);
            }
            //合并命令、多行、点阵数据
            data = getBytes(bytes, data, bytes);
        }
        return data;
    }

    /**
     * 数据反序, 包括行和列的数据顺序
     * @return
     */
    public static byte[][] reverse(byte[][] bytes) {
        byte[][] bytes1 = new byte[bytes.length][bytes[0].length];
        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j < bytes[0].length; j++) {
                bytes1[i][j] = bytes[(bytes.length - 1) - i][(bytes[0].length - 1) - j];
            }
        }
        return bytes1;
    }

}
