/*
 * Pairs a record set id with its name as two plain Strings, each with a getter and a setter, plus
 * a toString that quotes both values.
 */
package com.gallerix.lfg.old.networkutil.responsebean.custombean;

public class RecordSetBean {

	private String recordsetid;
	private String recordsetname;

	public String getRecordsetid() {
		return recordsetid;
	}

	public void setRecordsetid(String recordsetid) {
		this.recordsetid = recordsetid;
	}

	public String getRecordsetname() {
		return recordsetname;
	}

	public void setRecordsetname(String recordsetname) {
		this.recordsetname = recordsetname;
	}

	@Override
	public String toString() {
		return "RecordSetBean{" +
				"recordsetid='" + recordsetid + '\'' +
				", recordsetname='" + recordsetname + '\'' +
				'}';
	}
}
