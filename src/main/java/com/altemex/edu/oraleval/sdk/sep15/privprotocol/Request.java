/*
 * Serializes a request frame for the private protocol. The frame is an 8-byte header (magic, code,
 * holder bytes), a 4-byte length, a 4-byte attribute count, one 8-byte header per attribute, the
 * masked attribute values, the raw payload and a 2-byte trailing magic. toBytes builds the whole
 * frame in one pass. The static writeHeader, updateLength and writeFooter helpers let a caller
 * build the same layout step by step into a ByteBuffer, calling updateLength after the body is
 * written to patch the length field.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Request {

	public int code;
	byte[] payload;
	
	Set<Attribute> attributes; 
	
	public Request(int code, Set<Attribute> attributes)
	{
		this(code,attributes,new byte[]{},0,0);
	}
	/**
	 * Copies length bytes of content starting at offset, so later changes to content don't reach
	 * the payload; the set is copied into a new HashSet, but the Attribute objects in it are
	 * shared.
	 */
	public Request(int code, Set<Attribute> attributes, byte[] content, int offset, int length)
	{
		this.code = code;
		this.payload = new byte[length];
		
		System.arraycopy(content, offset, this.payload, 0, length);
		this.attributes = new HashSet<Attribute>(attributes);
	}
	
	/**
	 * Writes 16 bytes with code 17; the zero int at offset 8 is the length that updateLength
	 * patches, and the one at offset 12 sits where toBytes puts the attribute count.
	 */
	public static void writeHeader(ByteBuffer buffer){
		buffer.put((byte)0x4D);//magic
		buffer.put((byte)0x40);
		buffer.put((byte)0x02);
		buffer.put((byte)0x01);

		buffer.put((byte)17);

		buffer.put((byte)0x01);
		buffer.put((byte)0x00);//holder
		buffer.put((byte)0x00);
		
		buffer.putInt(0);
		buffer.putInt(0);
	}
	
	public static void writeFooter(ByteBuffer buffer){
		buffer.put((byte)0x21);//magic
		buffer.put((byte)0x40);
	}
	
	public static void updateLength(ByteBuffer buffer) {
		int length = buffer.position();
		// the length field sits at offset 8 of the header
		buffer.position(8);
		// Stores position minus 12, which matches the toBytes length when the position includes
		// the footer; for example, position 40 stores 28.
		Utils.putInt(length - 18 + 4 + 2, buffer );
		
		buffer.position(length);
	}


	
	public byte[] toBytes(){
		try{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1500);

		baos.write((byte)0x4D);//magic
		baos.write((byte)0x40);
		baos.write((byte)0x02);
		baos.write((byte)0x01);

		baos.write((byte)code);

		baos.write((byte)0x01);
		baos.write((byte)0x00);//holder
		baos.write((byte)0x00);
		int NEW_SIZE = payload.length;
		
		int length=0;
		List<byte[]> encryptedContents = new ArrayList<byte[]>(attributes.size());
		// types is filled in step with encryptedContents, so index j in both refers to the same
		// attribute.
		byte[] types = new byte[attributes.size()];
		int i=0;
	
		// The length covers everything after the length field: the 4-byte count plus the payload,
		// then 8 header bytes and the masked value for each attribute, and finally the 2-byte
		// footer. Example: a 100-byte payload and one attribute with a 5-byte masked value give
		// 4+100+8+5+2 = 119.
		length = 0+ 4 + NEW_SIZE;
		for (Attribute attribute: attributes)
		{
			length += 8;//type, holder, length
			
			byte[] bytes = attribute.getEncodedBytes();
			encryptedContents.add(bytes);
			types[i] = (byte) attribute.type;
			length += bytes.length;
			i++;
		}
		length +=2;
		Utils.writeInt(length, baos);
		Utils.writeInt(attributes.size(), baos);
		
		// All attribute headers come first and all values follow in the same order; both lists
		// were filled from a single pass over the set.
		for (int j=0;j<encryptedContents.size();j++)
		{
			byte[] bytes = encryptedContents.get(j);
			baos.write(types[j]);//type
			baos.write(0);//holder
			baos.write(0);
			baos.write(0);
			Utils.writeInt(bytes.length, baos);
			
		}
		for (byte[] bytes : encryptedContents)
			baos.write(bytes, 0, bytes.length);
		
		baos.write(payload, 0, payload.length);
		
		baos.write((byte)0x21);//magic
		baos.write((byte)0x40);
		baos.flush();
		
		return baos.toByteArray();
		}catch(IOException e)
		{
		}
		return null;
	}
	
}
