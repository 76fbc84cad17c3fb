/*
 * Parses a server reply in two steps. parseHeader reads the status and body length and rejects a
 * zero length or one of 10 MiB or more. parseBody then reads the attribute count, the
 * per-attribute headers, the XOR-unmasked values and an optional trailing text. parseHeader must
 * run first, because parseBody starts from bodyLength. The first attribute of type 0x1C is turned
 * into an audio or result URL by splitting it on colons and putting its first three fields into
 * the path in reverse order.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Response {

	List<Attribute> attributes;
	public int status;
	public int bodyLength;
	public String text;
	public boolean parsed=false;
	
	public static String buildAudioUrl(String audiourl)
	{
		try{
		// For example, "a:b:c" ends the URL with c/b/a; fewer than three fields, or a null
		// argument, throw inside the try and yield null.
		String[] vals = audiourl.split(":");
		return "http://eval.example:9088/WebAudio-1.0-SNAPSHOT/audio/play/"+vals[2]+"/"+vals[1]+"/"+vals[0];
		}catch(Exception e)
		{}
		return null;
	}
	
	public static String buildResultUrl(String url)
	{
		try{
		String[] vals = url.split(":");
		return "http://eval.example:9088/WebAudio-1.0-SNAPSHOT/result/"+vals[2]+"/"+vals[1]+"/"+vals[0];
		}catch(Exception e)
		{}
		return null;
		
	}
	
	public String getAudioUrl()
	{
		if (this.attributes!=null)
		{
			// Only the first attribute of type 0x1C counts; if its value is null the search stops
			// and null is returned.
			for (Attribute attribute: attributes)
			{
				if (attribute.type == 0x1C)
				{
					if (attribute.value!=null)
					return Response.buildAudioUrl(attribute.value);
					else
						return null;
				}
			}
		}
		return null;
	}

	public String getResultUrl()
	{
		if (this.attributes!=null)
		{
			for (Attribute attribute: attributes)
			{
				if (attribute.type == 0x1C)
				{
					if (attribute.value!=null)
					return Response.buildResultUrl(attribute.value);
					else
						return null;
				}
			}
		}
		return null;
	}
	
	public void parseHeader(byte[] headerBytes) throws NetworkHajackException{
		this.status = Utils.readInt(headerBytes, 0);
		this.bodyLength = Utils.readInt(headerBytes, 4);
		
		// Rejects 0 and anything from 10*1024*1024 = 10,485,760 upward before any body buffer is
		// sized from it.
		if (bodyLength==0 || bodyLength>=10*1024*1024)
		{
			// header bytes read as a little-endian value for the report
			long value = 0L;
			for (int i=0;i<headerBytes.length;i++)
				value += (headerBytes[i] & 0xffL) << (8*i);
			throw new NetworkHajackException(value);
		}
		
		
	}
	
	/**
	 * Carries the packed header value, and toString appends it to the message.
	 */
	public static class NetworkHajackException extends IOException{
		private long length;
		public NetworkHajackException(long length)
		{
			this.length = length;
		}
		
		public String toString(){
			return super.toString() +"-unexpected length" + length;
		}
	}
	
	public void parseBody(byte[] buffer)
	{
		// len counts the body bytes not yet accounted for; what is left after the attributes is
		// read as text.
		int len = this.bodyLength;
		
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		
    	LogBuffer.ONE.i("Server Response","to read " +len +" bytes for result");
		
		int paramCount = Utils.getInt(bb);//paramCount
		// each attribute header takes 8 bytes
		if (paramCount < 0 || paramCount > bb.remaining() / 8)
			throw new BufferUnderflowException();
		len -= 4;
		
		this.attributes = new ArrayList<Attribute>(paramCount);
		for (int i=0;i<paramCount;i++)
		{
			byte type = bb.get();//type
			
			bb.get();
			bb.get();
			bb.get();
			
			int defaultLength = Utils.getInt(bb);//value length
			// A negative or oversized declared length is rejected here, before it can size an
			// array in the second loop.
			if (defaultLength < 0 || defaultLength > bb.remaining())
				throw new BufferUnderflowException();
			
			len -= 8;
			
			// Only the length is known at this point; the value is filled in by the second loop.
			Attribute attribute = new Attribute(defaultLength);
			attribute.type=type;
			
			this.attributes.add(attribute);
			
		}
		
		// Values follow all headers in header order, and each one is unmasked by XOR with 0x40.
		for (Attribute attribute:this.attributes)
		{
			if (attribute.getLength() > bb.remaining())
				throw new BufferUnderflowException();
			byte[] data = new byte[attribute.getLength()];
			bb.get(data,0,attribute.getLength());
			len -= attribute.getLength();
			for (int j=0;j<attribute.getLength();j++)
				data[j] ^=0x40;
			attribute.value  = new String(data);
		}
		
		// Example: with bodyLength 30 and one attribute of 6 bytes, 30-4-8-6 = 12 bytes are left
		// for the text.
		if (len>0)
		{
			if (len > bb.remaining())
				throw new BufferUnderflowException();
			byte[] tmp = new byte[len];
			bb.get(tmp,0,len);
			int j = 0;
			// the text ends at the first 0 or 1 byte
			for (int i=0;i<len;i++)
			{
				if (tmp[i]==0 || tmp[i]==1)
					break;
				// Each kept byte is XORed with 0x01; j counts the bytes kept before the
				// terminator.
				tmp[i] ^=0x01;
				j++;
			}
			
			this.text = new String(tmp,0,j);
		}
		// Set only when parsing finishes without throwing.
		this.parsed=true;
		
	}
}
