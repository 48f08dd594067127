/*
 * Holds one wood entry: a record id, a name and the log and block amounts, all kept as strings and
 * parsed only where callers validate them.
 */
package wood.details;

import java.io.Serializable;

/**
 * represents a wood's name with its log and block amounts
 */

public class WoodDetail implements Serializable {
	
	private String recordId;
	private String woodName;
	private String logAmount;
	private String blockAmount;

	public String getBlockAmount () {
		return blockAmount;
	}
	
	/**
	 * @return record Id
	 */
	
	public String getRecordId () {
		return recordId;
	}
	
	public String getLogAmount () {
		return logAmount;
	}
	
	public String getWoodName () {
		return woodName;
	}
	
	public void setBlockAmount (String blockAmount) {
		this.blockAmount = blockAmount;
	}
	
	/**
	 * @param recordId record Id
	 */
	
	public void setRecordId (String recordId) {
		this.recordId = recordId;
	}
	
	public void setLogAmount (String amount) {
		this.logAmount = amount;
	}
	
	public void setWoodName (String name) {
		this.woodName = name;
	}
	
	/**
	 * Every field starts as an empty string, so getters on a fresh object return "" rather than
	 * null; the add screen leaves the record id at this default.
	 */
	public WoodDetail () {
		this.recordId = "";
		this.woodName = "";
		this.logAmount = "";
        this.blockAmount = "";
    }
}
