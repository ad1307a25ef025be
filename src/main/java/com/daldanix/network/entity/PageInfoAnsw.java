/*
 * Paging block packed by the struct library as three ints: page index, page size and total count,
 * defaulting to page 1 and 10 rows.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 分页信息：当前页号（1为第一页）、每页条数、总条数
 */
@StructClass
public class PageInfoAnsw {

	/**
	 * order fixes each field's packed position, independent of declaration order.
	 */
	@StructField(order = 0)
	private int PageIndex = 1;

	/**
	 * Never 0: the page count is TotalCount divided by it.
	 */
	@StructField(order = 1)
	private int PageSize = 10;

	@StructField(order = 2)
	private int TotalCount;

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
}
