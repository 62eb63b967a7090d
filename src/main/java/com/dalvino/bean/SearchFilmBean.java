package com.dalvino.bean;

import com.dalsaria.www.okhttp.bean.BaseBean;

import java.util.List;

/**
 * Search result page. The total count travels inside data, not in this class's own allnum.
 */
public class SearchFilmBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public int allnum;
	public List<SearchDataBean> list;
	/**
	 * @return the data
	 */
	public SoData getData() {
		return this.data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(SoData data) {
		this.data = data;
	}

	private SoData data;
	/**
	 * @return the list
	 */
	public List<SearchDataBean> getList() {
		return this.list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(List<SearchDataBean> list) {
		this.list = list;
	}

	/**
	 * The allnum printed here comes from data.getAllnum(), not the allnum field.
	 */
	@Override
	public String toString() {
		return "SearchFilmBean{" +
				"allnum=" + (data == null ? null : data.getAllnum()) +
				", list=" + list +
				", data=" + data +
				'}';
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Wrapper for the total count of results.
	 */
	public static class SoData extends  BaseBean{
		private int allnum;
		/**
		 * @return the allnum
		 */
		public int getAllnum() {
			return this.allnum;
		}

		/**
		 * @param allnum
		 *            the allnum to set
		 */
		public void setAllnum(int allnum) {
			this.allnum = allnum;
		}
	}

}
