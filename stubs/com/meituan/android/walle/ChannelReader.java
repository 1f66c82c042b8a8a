// Small working replacement for Walle's ChannelReader (Walle can't be had here): reads the channel
// JSON stored under id 0x71777777 in the APK Signing Block of the given APK file, and answers
// null when the file is no APK, has no signing block, or holds no channel.
package com.meituan.android.walle;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static ChannelInfo get(File apkFile) {
        try (RandomAccessFile raf = new RandomAccessFile(apkFile, "r")) {
            long cdOffset = centralDirectoryOffset(raf);
            if (cdOffset < 24) {
                return null;
            }
            // The block is located from its footer alone: unlike Walle's reader, which requires
            // the size copy at the start of the signing block to match the footer's and otherwise
            // treats the APK as having no block, this stub never reads or compares that first
            // copy.
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            // 块内: [8字节长度][4字节id][值] 依次排列, 止于末尾的长度与魔数
            ByteBuffer pairs = read(raf, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) (length - 4)];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return parse(new String(value, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static ChannelInfo parse(String json) throws Exception {
        JSONObject jo = new JSONObject(json);
        Map<String, String> extra = new HashMap<>();
        for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"channel".equals(key)) {
                extra.put(key, jo.optString(key));
            }
        }
        return jo.has("channel") ? new ChannelInfo(jo.getString("channel"), extra) : null;
    }

    private static long centralDirectoryOffset(RandomAccessFile raf) throws Exception {
        long length = raf.length();
        for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
            ByteBuffer eocd = read(raf, pos, 22);
            if (eocd.getInt(0) == EOCD_MAGIC) {
                return eocd.getInt(16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws Exception {
        byte[] data = new byte[size];
        raf.seek(offset);
        raf.readFully(data);
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
