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
     * @param instance 彩信任务
     * @return 彩信实例列表
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List parse(byte[] data, int offset, MmsSink instance)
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
        MmsEntry instanceEntry;
        int temp1, temp2;
        int length = 0;
        while (offset < data.length)
        {
            // 读取资源名称
            temp1 = offset;
            temp2 = 0;
            while (temp1 < data.length && data[temp1] != '\u0000')
            {
                temp1++;
                temp2++;
            }
            name = new String(data, offset, temp2);
            offset = temp1 + 1;

            // 读取资源类型
            temp1 = offset;
            temp2 = 0;
            while (temp1 < data.length && data[temp1] != '\u0000')
            {
                temp1++;
                temp2++;
            }
            contentType = new String(data, offset, temp2).toLowerCase();
            offset = temp1 + 1;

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

            instanceEntry = new MmsEntry();
            instanceEntry.name = name;
            instanceEntry.contentType = contentType;
            instanceEntry.setData(data, offset, dataLength);
            offset += dataLength;

            length += dataLength;
            entries.add(instanceEntry);
        }

        instance.setTotalLength(length);

        return entries;
    }
}
