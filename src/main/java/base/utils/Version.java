/*
 * Holds a dotted numeric version string and orders versions group by group as integers. Missing
 * groups count as zero, so 1.2 and 1.2.0 compare and test equal, and hashCode drops trailing zero
 * groups so that it agrees with equals.
 */
package base.utils;

public class Version  implements Comparable {

    @Override
    public int compareTo(Object another) {
        // The cast is unchecked, so a non-Version argument throws ClassCastException; null reaches
        // compareVersion and gives 1.
        return compareVersion((Version) another);
    }

    /**
	 * 
	 * @return 版本字符串
	 */
	public final  String getVersion() {
		return  version;
	}
    

	/**
     * @param version 版本 以.分隔
     * @throws IllegalArgumentException 版本非法异常
     */
    public Version(String version) {
        if(version == null)
            throw new IllegalArgumentException("Version can not be null");
        // Only digits joined by single dots pass: 1.10.3 is accepted, while 1..2, .1 and 1.a
        // throw.
        if(!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }
    
    /**
	 * 比较版本号
	 * 
	 * @param other  要比对的版本
	 * @return 相同则为0   大于 返回1 小，反之  -1
	 */
	public int compareVersion(Version other) {
		if(other == null){
			return 1;//定义版本比较大  不能是空对象
		}
		
	       String[] versionStrArr1 = getVersion().split("\\.");
	      String[] versionStrArr2 = other.getVersion().split("\\.");
	      int maxLength = Math.max(versionStrArr1.length, versionStrArr2.length);// 取最大的版本号长度
	      for(int i = 0; i < maxLength; i++){
	          // Groups compare as numbers, not text, so 1.10 is greater than 1.9.
	          int v1 = i<versionStrArr1.length?TypeConvertUtil.parseIntOrDefault(versionStrArr1[i], 0):0;
	          int v2 = i<versionStrArr2.length?TypeConvertUtil.parseIntOrDefault(versionStrArr2[i], 0):0;
	          if(v1 < v2){
	              return -1;
	          }else if(v1 > v2){
	              return 1;
	          }
	      }
	      
		return 0;
	}
    

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		if(compareVersion((Version) obj)!=0){
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// Trailing zero groups are ignored so that versions equal by compareVersion hash alike.
		String[] parts = getVersion().split("\\.");
		int end = parts.length;
		while (end > 0 && TypeConvertUtil.parseIntOrDefault(parts[end - 1], 0) == 0)
			end--;
		int hash = 1;
		for (int i = 0; i < end; i++)
			hash = 31 * hash + TypeConvertUtil.parseIntOrDefault(parts[i], 0);
		return hash;
	}

	 private String version;


}
