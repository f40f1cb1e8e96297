/*
 * Unpacks LZMA-compressed bundle files into a temp directory on a background thread.
 * decompress(String, String, String, int) stores the paths and the free-space reserve in static
 * fields, then runs startDecompress. startDecompress checks disk space, creates the shared read
 * buffer, properties array and decoder, and builds a work list from .bytes files under the pack
 * path plus entries listed in md5.csv next to the asset path, with pack files winning on duplicate
 * paths. Each file that lacks its output or its ".ex" marker is read whole, decoded and marked
 * done. A running total of decoded bytes stops the loop once it reaches the allowed space. All
 * state is static and shared by the helpers.
 */
package com.prirotor.skzh.decompress;

import SevenZip.Compression.LZMA.Decoder;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.StatFs;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AssetX {
	/**
	 * When null, getAssetManager takes the assets of Unity's current activity instead.
	 */
	public static Context _context;
	public static final int AB_PATH_TYPE_ASSET         = 0;
	public static final int AB_PATH_TYPE_PACK          = 1;
	/**
	 * Holds one whole compressed file. startDecompress sets it to 3 MB, and decompressFile grows
	 * it to fit the largest file seen.
	 */
	private static byte[] _buffer      		           = null;
	private static byte[] _properties                  = null;
	private static long _bufferSize = 0;
	/**
	 * Sum of the uncompressed sizes read from the LZMA headers; startDecompress compares it with
	 * _totalCanUseSize after each file.
	 */
	private static long _currentUseSize;
	private static long _totalCanUseSize;
	private static String _assetPath;
	private static String _packPath;
	private static String _tempPath;
	private static String _okExtension;
	private static Decoder _decoder = null;
	/**
	 * Reserve in MB that startDecompress keeps free on the temp volume.
	 */
	private static int _freeSize;
	/**
	 * Reads the .lzma header: 5 property bytes, then an 8-byte little-endian output size. For
	 * example, bytes 00 10 00 00 00 00 00 00 give 0x1000 = 4096. startDecompress must have created
	 * _properties and _decoder before this is called.
	 */
	public static void decompress(InputStream inStream, OutputStream outStream) throws Exception
	{
        if (inStream.read(_properties, 0, 5) != 5)
            throw (new Exception("input .lzma file is too short"));
        if (_decoder.SetDecoderProperties(_properties) == false)
        {
            throw (new Exception("Incorrect stream properties"));
        }
        long outSize = 0;
        for (int i = 0; i < 8; i++)
        {
            int v = inStream.read();
            if (v < 0)
                throw (new Exception("Can't read stream size"));
            outSize |= ((long)v) << (8 * i);
        }
        // The size is added before decoding, so a file whose decode fails still counts toward the
        // space limit.
        _currentUseSize += outSize;
        if (!_decoder.Code(inStream, outStream, outSize))
            throw (new Exception("Error in data stream"));
	}
	/**
	 * A relative bundle path, tagged as read from the APK assets (0) or from the pack directory
	 * (1).
	 */
	private static class ABFile
	{
		public String _abPath;
		public int _pathType;
		public ABFile(String path,int pathType)
		{
			_abPath = path;
			_pathType = pathType;
		}
	}

	/**
	 * freeSize is kept as the free-space reserve in MB. The call returns at once and the work
	 * runs on a new thread.
	 */
	public static void decompress(String asset, String pack, String temp,int freeSize)
	{
		_okExtension = ".ex";
		_assetPath = asset;
		_packPath = pack;
		_tempPath = temp;
		_freeSize = freeSize;
		new Thread(new Runnable()       
		{            
			 @Override
			 public void run()      
			 {            
				 try {
					startDecompress();
				 } 
				 catch (Exception e) {
					e.printStackTrace();
				 }
			 }         
		}).start();
	}
	public static void decompressFile(ABFile ab) throws Exception
	{
		// The output keeps the relative path under _tempPath, and the marker replaces the last
		// extension. For example, "ui/a.bytes" gives tmp/ui/a.bytes and tmp/ui/a.ex.
		String tempFile = _tempPath + "/" + ab._abPath;
		String okFile = removePathExtension(tempFile) + _okExtension;
		File tmpF = new File(tempFile);
		// Both files are registered to be deleted when the JVM exits normally.
		tmpF.deleteOnExit();
		File okF = new File(okFile);
		okF.deleteOnExit();
        // 创建目标文件夹
		File fileDir = tmpF.getParentFile();
		fileDir.mkdirs();
		InputStream ins;
		int fileSize;
		if (ab._pathType == AB_PATH_TYPE_ASSET)
		{
			// 打开文件
			AssetManager am = getAssetManager();
			String assetFile = _assetPath + "/" + ab._abPath;
			// The length comes from openFd, which works only for assets stored uncompressed in the
			// APK. The stream is then opened separately with open.
			AssetFileDescriptor fd = am.openFd(assetFile);
			fileSize = (int)fd.getLength();
			fd.close();
			ins = am.open(assetFile);
		}
		else
		{
			// 打开文件
			File f = new File(_packPath + "/" + ab._abPath);
			ins = new FileInputStream(f.getPath());
			fileSize = (int)f.length();
		}
		// 确认容量
		if (_bufferSize < fileSize )
		{
			// The buffer only grows. A 5 MB file replaces the 3 MB buffer, and later smaller files
			// reuse it, reading only fileSize bytes.
			_bufferSize = fileSize;
			_buffer = new byte[(int)_bufferSize];
		}
		// 读取文件
		new DataInputStream(ins).readFully(_buffer, 0, fileSize);
		try{
			ins.close();
			}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Opened only after the source is read, so a failed source leaves no empty output file.
		BufferedOutputStream ous = new BufferedOutputStream(new FileOutputStream(tempFile));
		// Only the first fileSize bytes go to the decoder, so data left over from a larger earlier
		// file is ignored.
		ByteArrayInputStream bIn = new ByteArrayInputStream(_buffer, 0, fileSize);
		try {
			decompress(bIn, ous);
			// The marker is written only after a full decode. If decoding throws, the output is
			// left without a marker, and the next run retries that file.
			writeCompletedFile(okFile,100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
		ins.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try{
		ous.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	/**
	 * Reads md5.csv from the parent of _assetPath and keeps the first column of each line. For
	 * example, with _assetPath "data/ab", the line "asset/ui/a.bytes,abc" in data/md5.csv yields
	 * "ui/a.bytes". Empty first columns are skipped, and on a read error the entries gathered so
	 * far are returned.
	 */
	private static List<String> getAssetFiles(AssetManager assets)
	{
		List<String> assetFiles = new ArrayList<String>();
		InputStream ins = null;
		BufferedReader bis = null;
		// 读取所有的asset文件并且保存
		try
		{
			File path = new File(_assetPath);
			String assetListFile = path.getParent() + "/md5.csv";
			ins = assets.open(assetListFile);
			bis = new BufferedReader(new InputStreamReader(ins));
			String line;
			while((line = bis.readLine()) != null)
			{
				String[] tokens = line.split(",");
				if (tokens.length == 0)
					continue;
				String filePath = tokens[0].trim();
				if (filePath.startsWith("asset/"))
				{
					//asset目录不需要
					filePath = filePath.substring(6);
				}
				if (filePath.length() == 0)
					continue;
				// 读取所有的ab文件
				assetFiles.add(filePath);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (ins != null)
		{
			try {
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bis != null)
		{
			try {
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return assetFiles;
	}
	private static AssetManager getAssetManager()
	{
		if (_context == null)
			return UnityPlayer.currentActivity.getAssets();
		else
			return _context.getAssets();
	}
	/**
	 * Walks breadth-first from path using a queue of relative folders, collecting names that end
	 * in .bytes as relative paths such as "a/b.bytes". Every other entry is queued as a folder; a
	 * queued plain file lists as null and adds nothing.
	 */
	private static List<String> getPackFiles(String path)
	{
		List<String> packFiles = new ArrayList<String>();
		LinkedList<String> folderList = new LinkedList<String>();

        // 从根目录开始查找abfile存档文件
		folderList.add("");
		while(folderList.isEmpty() == false)
		{
			// 取第一个文件夹
			String folder = folderList.removeFirst();
			// 遍历第一个文件夹
			String currentPath = folder;
			if (folder.length() != 0)
			{
				currentPath = path + "/" + folder;
			}
			else
			{
				currentPath = path;
			}
			File folderFile = new File(currentPath);
			String[] allFiles = folderFile.list();
			if (allFiles != null)
			for (int idx = 0; idx < allFiles.length; idx++)
			{
				String subFilePath = allFiles[idx];
				if (folder.length() != 0)
				{
					subFilePath = folder + "/" + allFiles[idx];
				}
				// 如果是bytes文件，加入到bytes列表，否则作为文件夹加入查找列表
				if (allFiles[idx].endsWith(".bytes"))
				{
					packFiles.add(subFilePath);
				}
				else 
				{
				    folderList.addLast(subFilePath);
				}
			
			}
		}
		return packFiles;
	} 
	/**
	 * A file counts as done only when both the output and its .ex marker exist.
	 */
	private static boolean isDecompressedOK(String path) {
		
		String tempFile =  _tempPath + "/" + path;
		String okFile = removePathExtension(tempFile) + _okExtension;
		return new File(okFile).exists() && new File(tempFile).exists();
	}
	private static List<ABFile> prepareDecompressFiles()
	{
		// Keyed by relative path. Pack entries go in first, so an asset entry with the same path
		// is skipped and the pack copy is decompressed instead.
		Map<String,ABFile> allFiles = new HashMap<String,ABFile>();
		Log.i("Asset", "Start PrepareDecompressFiles");
		// 从压缩包读取文件 文件列表
		List<String> packFiles = getPackFiles(_packPath);
		for (int i = 0; i < packFiles.size(); i++)
		{
			String iPath = packFiles.get(i);
			allFiles.put(iPath, new ABFile(iPath,AB_PATH_TYPE_PACK));
		}
		// 从asset读取asset文件列表
		List<String> assetFiles = getAssetFiles(getAssetManager());

		for (int i = 0; i < assetFiles.size(); i++)
		{
			String iPath = assetFiles.get(i);
			if (!allFiles.containsKey(iPath))
			{
				allFiles.put(iPath, new ABFile(iPath,AB_PATH_TYPE_ASSET));    
			}
		}
		
		List<ABFile> decompressList = new ArrayList<ABFile>();

		//遍历所有的文件
        Iterator<ABFile> wholeIter = allFiles.values().iterator();
        // Files are decompressed in HashMap iteration order, not in listing order.
        while(wholeIter.hasNext())
        {
        	ABFile f = wholeIter.next();
        	if (!isDecompressedOK(f._abPath))
        	{
        		decompressList.add(f);
        	}
        }
		Log.i("Asset", "End PrepareDecompressFile,count:" + String.valueOf(decompressList.size()));
        return decompressList;
	}

    /**
     * Cuts at the last '.' anywhere in the path, so "t/x.bytes" becomes "t/x". Null, empty or
     * dotless paths come back unchanged.
     */
    private static String removePathExtension(String path)
    {
        if ((path == null) || (path.length() <= 0))
        {
        	return path;
        }
        int dot = path.lastIndexOf('.');
        if ((dot > -1) && (dot < (path.length())))
        {
            return path.substring(0, dot);
        }
        return path;
    }
	public static void startDecompress()
	{
		Log.i("Asset", "Start Decompress,TempPath:" + _tempPath);
		// 创建目标文件夹
	    File fileDir = new File(_tempPath);
	    if (!fileDir.exists())
	    {
	    	fileDir.mkdirs();
	    }
	    // Block size times available blocks gives the free bytes; for example, 4096 × 262144 = 1
	    // GiB.
	    StatFs fs = new StatFs(fileDir.getPath());
		long blockSize = fs.getBlockSize();
	    long blockCount = fs.getAvailableBlocks();
		
	    long freeSize = blockSize * blockCount;
	    // With a reserve of 200, at least 200 MB must be free. Otherwise nothing is unpacked and
	    // only this log line records it.
	    if (freeSize < _freeSize *1024*1024 )
	    {
	    	Log.i("Asset","FreeSize "+String.valueOf(freeSize/1024/1024) +"M lessthan "+ _freeSize);
	    	return;
	    }

		// For example, 1024 MB free with a reserve of 200 leaves 824 MB for decoded output.
		_totalCanUseSize = freeSize - _freeSize * 1024*1024;
		_currentUseSize = 0;
	    Log.i("Asset", "total can use size:" +String.valueOf(_totalCanUseSize / 1024/1024) + "M");
		// 初始化资源
		_bufferSize = 1024 * 1024 * 3;
		_buffer = new byte[(int) _bufferSize];
		// 准备信息
		_properties = new byte[5];
		_decoder = new Decoder();
		List<ABFile> decompressList = prepareDecompressFiles();
		Date dprev = new Date();
		Date dtime = dprev;
		int totalCount = decompressList.size();
		// 读取每一个资源并且解压
		for (int i = 0; i < totalCount; i++) {

			try {
                // A failed file is only logged, and the loop moves on to the next one.
                decompressFile(decompressList.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}

			Date d = new Date();
			// Progress is logged at most once every 10 seconds; for example, i = 50 of 200 logs
			// 25.0%.
			if (d.getTime() - dtime.getTime() > 10000) {
				dtime = d;
				Log.i("Asset", "Asset Decompressed " + (float) (i * 100) / totalCount + "%,UnpackSize:" + _currentUseSize);
			}
			// The check runs after each file, so the last file can push past the limit. totalCount
			// is then set to the stopping index for the final log.
			if (_currentUseSize >= _totalCanUseSize)
			{
				totalCount = i;
				Log.i("Asset", "Space size not enough,skip decompress");
				break;
			}
		}
		Date d = new Date();
		Log.i("Asset", "Total " + totalCount + ", Decompress Cost " + (d.getTime()-dprev.getTime())/1000);
	}
	/**
	 * Writes the number as text (100 from decompressFile) to the marker file. isDecompressedOK
	 * checks only that the file exists.
	 */
	private static void writeCompletedFile(String filePath,long result)
	{
		 FileWriter stream = null;
         BufferedWriter sr = null;
         String content = Long.toString(result);
         try
         {
             stream = new FileWriter(filePath);
             sr = new BufferedWriter(stream);
             sr.write(content);
             sr.flush();
         }
         catch (Exception e)
         {
        	 e.printStackTrace();
         }
         try{
        	 sr.close();
         }
         catch(Exception e)
         {
        	 e.printStackTrace();
         }
         try
         {
        	 stream.close();
         }
         catch(Exception e)
         {
        	 e.printStackTrace();
         }
	}
}
