/*
 * Writes each parsed part to filesDir/savePath/name, so for savePath "mms/m1" a part named "a.txt"
 * ends up at mms/m1/a.txt under the app's files. The folder comes from SdkContext.filesDir, so
 * GexinMainService.onCreate must have run first.
 */
package sdk.push.service.core.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import sdk.common.base.log.Logger;
import sdk.mms.MmsEntry;
import sdk.push.base.core.bean.MmsSink;

/** Saves a message's parts, each as a file named by the part, under savePath in the app's files. */
public class MmsInserter
{
	private static MmsInserter instance;

	public synchronized static MmsInserter getInstance()
	{
		if (instance == null)
		{
			instance = new MmsInserter();
		}

		return instance;
	}

	public void saveMms(List parts, MmsSink sink, String savePath)
	{
		File dir = new File(SdkContext.filesDir, savePath);
		// The result is ignored; a folder that already exists is fine.
		dir.mkdirs();
		for (Object part : parts)
		{
			// Every element must be an MmsEntry, or the cast throws and stops the loop.
			MmsEntry entry = (MmsEntry) part;
			// Each part has its own try, so one failed write is logged and the other parts are
			// still saved; an existing file is overwritten.
			try
			{
				FileOutputStream fos = new FileOutputStream(new File(dir, entry.name));
				try
				{
					fos.write(entry.data);
				}
				finally
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				Logger.error("PushClient", "saveMms " + entry.name + " : " + e);
			}
		}
	}
}
