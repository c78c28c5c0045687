/*
 * Holds one page of a query result as lazy references, together with the offset and total count
 * given by the caller; it does no paging itself.
 */
package be.lorretra.db;

import java.util.List;

public class PageResult<D extends DataObject> {
	private List<LazyReference<D>> referenceList;

	private int offset;

	private int total;

	public PageResult(List<LazyReference<D>> referenceList, int offset, int total) {
		this.referenceList = referenceList;
		this.offset = offset;
		this.total = total;
	}

	public List<LazyReference<D>> getReferenceList() {
		return referenceList;
	}

	public int getTotal() {
		return total;
	}

	public int getOffset() {
		return offset;
	}
}
