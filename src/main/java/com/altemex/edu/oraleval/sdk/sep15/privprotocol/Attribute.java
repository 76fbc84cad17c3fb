/*
 * Holds one typed string attribute of the private protocol and masks its bytes for the wire.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

public class Attribute {
	public int type;
	private int length=0;
	public String value;
	
	public Attribute(int type, String value) {
		this.type = type;
		this.value = value;
	}
	public Attribute(int length) {
		this.length = length;
	}

	/**
	 * Returns the string length once a value is set, and until then the length given to the
	 * length-only constructor.
	 */
	public int getLength() {
		return this.value != null? this.value.length() : this.length;
	}

	@Override
	public Object clone() {
		return new Attribute(type, value);
	}

	/**
	 * Uses the platform default charset, then XORs each byte with 64; doing it twice gives back
	 * the original bytes.
	 */
	public byte[] getEncodedBytes() {
		byte[] xorred = value.getBytes();
		for (int i=0;i<xorred.length;i++)
			xorred[i] ^=64;
		return xorred;
	}

		
}
