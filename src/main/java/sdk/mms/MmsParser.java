package sdk.mms;

import java.util.ArrayList;
import java.util.List;

import sdk.push.base.core.bean.MmsSink;
import sdk.common.base.support.ByteUtils;
import sdk.common.base.log.Logger;

public class MmsParser
{
    private static MmsParser instance;

    public static MmsParser getInstance()
    {
        if (instance == null)
        {
            instance = new MmsParser();
        }

        return instance;
    }

    /**
     * 解析彩信数据
     * @param data 数据体
     * @param offset 起始位置
     * @param sink 彩信任务
     * @return 彩信实例列表
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List parse(byte[] data, int offset, MmsSink sink)
    {
        if (data == null || offset >= data.length)
        {
            throw new IllegalArgumentException("data == null || offset >= data.length");
        }

        // 跳过bytesLogo(mms)
        String mmsLogo = new String(data, offset, 4);
        Logger.debug("PushClient", "mmsLogo : " + mmsLogo);
        offset += 4;

        List<MmsEntry> entries = new ArrayList<MmsEntry>(3);
        String name, contentType;
        int dataLength;
        MmsEntry entry;
        int end, count;
        int length = 0;
        while (offset < data.length)
        {
            // 读取资源名称
            end = offset;
            count = 0;
            while (end < data.length && data[end] != '\u0000')
            {
                end++;
                count++;
            }
            name = new String(data, offset, count);
            offset = end + 1;

            // 读取资源类型
            end = offset;
            count = 0;
            while (end < data.length && data[end] != '\u0000')
            {
                end++;
                count++;
            }
            contentType = new String(data, offset, count).toLowerCase();
            offset = end + 1;

            // 读取资源大小
            if (offset < 0 || offset > data.length - 4)
            {
                throw new IllegalArgumentException("offset + 4 > data.length");
            }
            dataLength = ByteUtils.bytesToInt(new byte[] { data[offset + 3], data[offset + 2], data[offset + 1], data[offset] }, 0);
            offset += 4;
            if (dataLength < 0 || dataLength > data.length - offset)
            {
                throw new IllegalArgumentException("dataLength < 0 || offset + dataLength > data.length");
            }

            entry = new MmsEntry();
            entry.name = name;
            entry.contentType = contentType;
            entry.setData(data, offset, dataLength);
            offset += dataLength;

            length += dataLength;
            entries.add(entry);
        }

        sink.setTotalLength(length);

        return entries;
    }
}
