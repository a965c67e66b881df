/*
 * Keeps a short history of plugin records in a private app file. Each record is serialized field
 * by field with DataOutputStream. The records are then framed into one blob: a one-byte count,
 * then a four-byte length and the bytes for each record; read reverses both steps. The single
 * instance comes from getPlantStoreModel, and onCreate must run before any read or write. onCreate
 * sets the file name, creates the file and stores in the static isExit flag whether it already
 * holds records. Writers append (add, write of one bean), replace the whole file (write of a list)
 * or patch one entry by id (reWrite, delete).
 */
package com.app.ffcs.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 15条数据
 */
public class PluginStoreModel {
    private static PluginStoreModel mPmodel;
    private static Context mContext;

    private String fileName;
    /**
     * Cap applied only on the append path in addBlockBean; a full history of 15 drops its oldest
     * entry before adding, so it stays at 15.
     */
    public static final int MAX_SIZE = 15;
    /**
     * True once the file holds at least one record; set decides between starting a new file and
     * appending with it.
     */
    private static boolean isExit;

    public String getFileName() {
        return fileName;
    }

    private PluginStoreModel() {

    }

    /*
     * 文件在哪里创建这里设置就可以了
     */
    public void onCreate() {
        // Until this runs fileName is null, so the read and write calls have no file to use.
        fileName = "PluginStoreModel.dat";
        try {
            FileUtils.createNewFile(mContext.getFilesDir(), fileName);
            initExit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static PluginStoreModel getPlantStoreModel(Context context) {
        if (mPmodel == null) {
            synchronized (PluginStoreModel.class) {
                if (mPmodel == null) {
                    mContext = context;
                    // Only the first caller's context is stored; contexts passed on later calls
                    // are ignored.
                    return initPlantStore(context);
                }
            }
        }
        return mPmodel;
    }

    private static PluginStoreModel initPlantStore(Context context) {
        if (mPmodel == null) {
            mPmodel = new PluginStoreModel();
        }
        return mPmodel;
    }

    private void initExit() {
        if (read().size() > 0)
            isExit = true;
        else
            isExit = false;
    }

    /**
     * 删除旧文件 操作
     */
    public void deletOldFile() {
        FileUtils.deleteFile(mContext.getFilesDir().getAbsolutePath() + File.separator + fileName);
    }

    /**
     * Marks a record inactive by overwriting the entry with the same id with a bean holding only
     * that id, false and an empty name; a null versionName is written as an empty string.
     */
    public void delete(long id) {
        PluginBean bean = new PluginBean();
        bean.id = id;
        bean.active = false;
        bean.pluginName = "";

        reWrite(bean);
    }

    /**
     * Appends one record, subject to the 15-entry cap, and rewrites the whole file.
     */
    public void write(PluginBean block) {
        try {

            FileUtils.saveFileValue(mContext, fileName, vectorToBytes(addBlockBean(getBlockBeanByte(block))));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file contents with exactly the given list, in order, with no cap applied.
     */
    public void write(ArrayList<PluginBean> blockBeans) {
        try {
            Vector<byte[]> newvector = new Vector<>();
            for (PluginBean blockBean : blockBeans) {
                newvector.addElement(getBlockBeanByte(blockBean));
            }
            byte[] blockbyte = vectorToBytes(newvector);
            FileUtils.saveFileValue(mContext, fileName, blockbyte);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The first record goes through the list writer, which overwrites the file; later ones are
     * appended.
     */
    public void set(PluginBean beans) {
        if (!isExit) {
            ArrayList<PluginBean> tempBeans = new ArrayList<>();
            tempBeans.add(beans);
            write(tempBeans);
            isExit = !isExit;
        } else {
            add(beans);
        }
    }

    public void add(PluginBean beans) {
        try {

            Vector<byte[]> newvector = addBlockBean(getBlockBeanByte(beans));

            byte[] blockbyte = vectorToBytes(newvector);

            FileUtils.saveFileValue(mContext, fileName, blockbyte);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加 Block类型数据
     */
    private Vector<byte[]> addBlockBean(byte[] beans) {
        // Reads the current blob and unpacks it, so each append rewrites the entire file.
        byte[] rawdata = FileUtils.getFileValue(mContext, fileName);

        Vector<byte[]> vector;
        if (rawdata != null && rawdata.length > 0) {
            vector = bytesToVector(rawdata);

            if (vector.size() == MAX_SIZE) {
                vector.removeElementAt(0);
            }
        } else {
            vector = new Vector<>();
        }
        vector.addElement(beans);
        return vector;
    }

    /**
     * 修改Block数据中的某一条
     */
    public void reWrite(PluginBean newbean) {
        try {
            // Matching is by id only; the first record with that id is replaced, and if none
            // matches the file is rewritten unchanged.
            Vector<PluginBean> vectors = read();

            for (PluginBean bean : vectors) {
                boolean isEqual = bean.id == newbean.id;
                if (isEqual) {
                    vectors.setElementAt(newbean, vectors.indexOf(bean));
                    break;
                }
            }

            Vector<byte[]> newvector = new Vector<>();
            for (PluginBean vector : vectors) {
                newvector.addElement(getBlockBeanByte(vector));
            }

            byte[] blockbyte = vectorToBytes(newvector);

            FileUtils.saveFileValue(mContext, fileName, blockbyte);

        } catch (Exception ignored) {
        }
    }

    /**
     * 读取数据
     */
    public List<String> getModel() {
        // Returns names of active records in file order, oldest first.
        Vector<PluginBean> vectors = read();
        List<String> list = new ArrayList<>();
        for (PluginBean bean : vectors) {
            if (bean.active) {
                list.add(bean.pluginName);
            }
        }
        return list;
    }

    /**
     * Only the newest record is considered; it is returned when it is active and its versionName
     * equals the running app's version name, otherwise null.
     */
    public PluginBean getLatelyPlugin() {
        Vector<PluginBean> vectors = read();
        if (vectors.size() > 0) {
            int index = vectors.size() - 1;
            if (vectors.get(index).active) {
                if (vectors.get(index).versionName.equals(AppUtils.getAppVersionName(mContext))) {
                    return vectors.get(index);
                }
            }
        }
        return null;
    }

    public Vector<PluginBean> read() {
        Vector<PluginBean> beans = new Vector<>();
        try {
            // Any parse error is swallowed, so callers get the records decoded so far or an empty
            // vector.
            byte[] rawdata = FileUtils.getFileValue(mContext, getFileName());

            if (rawdata != null && rawdata.length > 0) {
                Vector<byte[]> vector = bytesToVector(rawdata);

                int size = vector.size();
                for (int i = 0; i < size; i++) {
                    beans.add(parseBlockBeanByte(vector.elementAt(i)));
                }
            }
        } catch (Exception ignored) {
        }
        return beans;
    }

    /**
     * byte 转 Vector
     */
    private Vector<byte[]> bytesToVector(byte[] temp_bytes) {
        Vector<byte[]> temp = new Vector<>();
        try {

            ByteArrayInputStream bys = new ByteArrayInputStream(temp_bytes);

            DataInputStream dis = new DataInputStream(bys);

            // The count is a single byte written by vectorToBytes; each entry then follows as a
            // four-byte length and that many bytes.
            byte vlength = dis.readByte();

            for (int i = 0; i < vlength; i++) {

                int ilength = dis.readInt();

                byte[] ibyte = new byte[ilength];

                dis.read(ibyte);

                temp.addElement(ibyte);

            }

            dis.close();

            bys.close();

        } catch (Exception ignored) {

        }
        return temp;
    }

    /**
     * vector 转 bytes
     */
    private byte[] vectorToBytes(Vector<byte[]> vector) {
        byte[] vectorbytes = null;
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            DataOutputStream dos = new DataOutputStream(bos);


            int vlength = vector.size();

            // Example: one 27-byte record gives 1 + 4 + 27 = 32 bytes in total.
            dos.writeByte(vlength);

            for (int i = 0; i < vlength; i++) {

                byte[] record = vector.elementAt(i);

                int ref_length = record.length;

                dos.writeInt(ref_length);

                dos.write(record);
            }

            vectorbytes = bos.toByteArray();

            dos.close();

            bos.close();

        } catch (Exception ignored) {

        }
        // Null is returned if serialization throws.
        return vectorbytes;
    }

    private void writeUTF(DataOutputStream dos, String strvalue) {
        try {
            // Null or empty values become "" so each field is always written.
            if (TextUtils.isEmpty(strvalue))
                strvalue = "";

            // an empty string still needs one entry so the reader stays aligned
            if (strvalue.isEmpty()) {
                dos.writeUTF("");
                return;
            }

            // Longer text is written as successive entries of at most 60000 characters; 130000
            // characters give three entries of 60000, 60000 and 10000.
            int length = 60000;
            int pos = 0;
            while (pos < strvalue.length()) {
                String temp = strvalue.substring(pos, Math.min(strvalue.length(), pos + length));
                dos.writeUTF(temp);
                pos += length;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Block 类型数据转 byte[]
     */
    private byte[] getBlockBeanByte(PluginBean bean) {
        byte[] orderbytes = null;
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            DataOutputStream dos = new DataOutputStream(bos);

            // Field order here must match parseBlockBeanByte. With name "abc" and version "1.0"
            // the record is 8 + 1 + 5 + 5 + 4 + 4 = 27 bytes.
            dos.writeLong(bean.id);

            dos.writeBoolean(bean.active);

            writeUTF(dos, bean.pluginName);

            writeUTF(dos, bean.versionName);

            dos.writeInt(bean.versionCode);

            dos.writeInt(bean.pluginVersion);

            orderbytes = bos.toByteArray();
            dos.close();
            bos.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Null is returned if writing fails.
        return orderbytes;
    }

    /**
     * 解析 byte[] 为 Block
     */
    private PluginBean parseBlockBeanByte(byte[] blockbyte) {
        PluginBean bean = new PluginBean();
        try {

            ByteArrayInputStream bis = new ByteArrayInputStream(blockbyte);

            DataInputStream dis = new DataInputStream(bis);

            bean.id = dis.readLong();

            bean.active = dis.readBoolean();

            bean.pluginName = dis.readUTF();

            bean.versionName = dis.readUTF();

            bean.versionCode = dis.readInt();

            bean.pluginVersion = dis.readInt();

            dis.close();
            bis.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        // If reading fails partway, the bean is returned with only the fields read before the
        // error.
        return bean;
    }
}
