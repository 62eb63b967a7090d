/*
 * Reports storage and memory sizes: byte counts for a path's file system through StatFs, a
 * readable size string, a rounded-up capacity tier, and total RAM in whole gigabytes from
 * /proc/meminfo. Each StatFs method uses the long getters from API level 18 and the int getters
 * below it.
 */
package com.tv.filemanager.tools;

import android.os.Build;
import android.os.StatFs;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

public final class StatUtils {

    @SuppressWarnings("deprecation")
	public static long totalMemory(String path)
    {
    	StatFs stat = new StatFs(path);
        if(Build.VERSION.SDK_INT<18){
        	// The int results widen to long on assignment, so the product is computed in long.
        	long blockCount =stat.getBlockCount();
      	  	long blockSize =stat.getBlockSize();
      	  	return blockCount*blockSize;
        }else{
	        long blockCount =stat.getBlockCountLong();
	  	  	long blockSize =stat.getBlockSizeLong();
	  	  	return blockCount*blockSize;
        }
        
    }

    @SuppressWarnings("deprecation")
	public static long freeMemory(String path)
    {
        StatFs stat = new StatFs(path);
        if(Build.VERSION.SDK_INT<18){
            return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }else{
        	return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }
    }

    public static long usedMemory(String path){
        return totalMemory(path) - freeMemory(path);
    }

    public static String humanize(long bytes, boolean si)
    {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the largest power of unit not above bytes: 1536 bytes with si false gives log
        // ratio about 1.06, so exp 1, prefix "Ki" and "1.5 KiB"; Locale.ENGLISH keeps a dot as
        // decimal point.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
    
    @SuppressWarnings("deprecation")
	public static String getTotalRom(String path) {
    	StatFs stat = new StatFs(path);
    	long blockSize;
    	long blockCount;
    	if(Build.VERSION.SDK_INT<18){
    		blockCount =stat.getBlockCount();
      	  	blockSize =stat.getBlockSize();
    	}else{
	        blockSize =stat.getBlockSizeLong();
	        blockCount =stat.getBlockCountLong();
    	}
        long totalSize = blockSize * blockCount;
        
        long[] ramNums = new long[]{2147483648L, 4294967296L, 8589934592L, 17179869184L, 34359738368L, 68719476736L, 137438953472L, 274877906944L, 549755813888L, 1099511627776L, 2199023255552L};
        
        String[] ramNames = new String[]{"2GB", "4GB", "8GB", "16GB", "32GB", "64GB", "128GB", "256GB", "512GB", "1024GB", "2048GB"};
        int i = 0;
        // The empty loop stops at the first tier not below totalSize: 20 GiB passes the 2, 4, 8
        // and 16 GiB tiers and stops at index 4, "32GB". A size exactly on a tier keeps it; above
        // 2048 GiB the index is clamped to the last tier.
        for(int n = ramNums.length; i < n && totalSize > ramNums[i]; ++i) {
            ;
        }
        if(i >= ramNums.length) {
            i = ramNums.length - 1;
        }
        return ramNames[i];
    }

	/**
	 * 返回总容量所在档位的字节数
	 */
	@SuppressWarnings("deprecation")
	public static long getTotalRomSize(String path) {
		StatFs stat = new StatFs(path);
		long blockSize;
		long blockCount;
		if(Build.VERSION.SDK_INT<18){
			blockCount =stat.getBlockCount();
			blockSize =stat.getBlockSize();
		}else{
			blockSize =stat.getBlockSizeLong();
			blockCount =stat.getBlockCountLong();
		}
		long totalSize = blockSize * blockCount;

		long[] ramNums = new long[]{2147483648L, 4294967296L, 8589934592L, 17179869184L, 34359738368L, 68719476736L, 137438953472L, 274877906944L, 549755813888L, 1099511627776L, 2199023255552L};

		int i = 0;
		for(int n = ramNums.length; i < n && totalSize > ramNums[i]; ++i) {
			;
		}
		if(i >= ramNums.length) {
			i = ramNums.length - 1;
		}
		// Returns a tier's byte count from ramNums, not the measured size.
		return ramNums[i];
	}
    
    public static String getTotalRam(){//GB
    	String path = "/proc/meminfo";
    	String firstLine = null;
    	int totalRam = 0 ;
    	try{
    		FileReader fileReader = new FileReader(path);
    		BufferedReader br = new BufferedReader(fileReader,4096);
            // The first line reads "MemTotal: <n> kB", so token 1 is kilobytes; any failure,
            // including a null readLine on an empty file, is caught and leaves firstLine null.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        }catch (Throwable e){
            ThrowableExtension.printStackTrace(e);
        }
    	if(firstLine != null){
    		//将kb转为GB
    		totalRam = (int)Math.ceil((Float.valueOf(Float.parseFloat(firstLine) / (1024*1024)).doubleValue()));
    	}
    	// A null firstLine gives "0GB"; otherwise 3,900,000 kB over 1024*1024 is about 3.72,
    	// rounded up to "4GB".
    	return totalRam + "GB";
    }

}
