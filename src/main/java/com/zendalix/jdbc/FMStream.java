/*
 * Opens a TCP connection to the server and carries the driver's wire format over it: fixed-width
 * integers, zero-terminated strings and raw byte blocks. Writes go into an 8 KB buffered output
 * and reach the server only when flush() or close() runs. Reads fail with an FMSQLException
 * carrying SQL state 08S01 when the stream ends early. An AES encrypt and decrypt cipher pair and
 * an encryption flag are set up here for callers to fetch; no method in this class applies the
 * ciphers itself. The scratch buffers are fields reused by every call on the same instance.
 */
package com.zendalix.jdbc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.sql.SQLException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *  Stream Class extends Object
 *  The Stream class sets up the I/O pipe for communication between the FM driver and server.  It also 
 *  contains methods for preparing and receiving the data for the streams and provides the
 *  ciphers for encrypting and decrypting it. 
 */
public class FMStream
{
    public String host;	
    public int port;	
    public Socket connection;
	public InputStream fm_input;
	public BufferedOutputStream fm_output;
	/**
	 * Starting buffer for both ReceiveString forms; a longer string grows a local copy and this
	 * field keeps its 64 KB size.
	 */
	private byte[] byte_buf = new byte[65536];
    /**
     * Scratch buffers of fixed width, reused by the fixed-size send and receive methods instead of
     * allocating per call.
     */
    private final byte _int8buf[];
    private final byte _int4buf[];
    private final byte _int2buf[];
    private Cipher decryptCipher;
    private Cipher encryptCipher;
    private boolean doEncrypt;
    

	/**
	 * Construct a new Stream.  Connect to the server and obtain the I/O streams.
	 * @param hostname String host name or IP address of the server
	 * @param _port  int
	 * @exception  Exception
	 */
	public FMStream(String hostname, int _port) throws Exception
	{
	    host = hostname;
	    port = _port;
		// The socket connects here, so an unreachable host makes the constructor throw and no
		// stream exists.
		this.connection = new Socket( this.host, this.port );
		// No encryption when connected to the local machine
		if(connection.getLocalAddress().equals(connection.getInetAddress()))
			doEncrypt = false;
		else
			doEncrypt = true;
        _int2buf = new byte[2];
        _int4buf = new byte[4];
        _int8buf = new byte[8];
		// Disables Nagle's algorithm so a flushed small request is not held back waiting for more
		// data.
		connection.setTcpNoDelay(true);
		this.fm_input = new BufferedInputStream( connection.getInputStream(), 0x2000 );
		fm_output = new BufferedOutputStream(connection.getOutputStream(), 0x2000);
		byte[] _key_fm = {
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
		
		// One key spec initialises both ciphers, so whatever one side encrypts, the other side's
		// cipher can decrypt.
		SecretKeySpec keyspec = new SecretKeySpec(_key_fm,"AES");
		this.decryptCipher = Cipher.getInstance("AES/ECB/NoPadding");

		decryptCipher.init(Cipher.DECRYPT_MODE, keyspec);
		this.encryptCipher = Cipher.getInstance("AES/ECB/NoPadding");

		encryptCipher.init(Cipher.ENCRYPT_MODE, keyspec);
	}
	
	
	/**
	 * The cipher pair is handed to callers; nothing in this class runs data through it.
	 */
	public Cipher getDecryptCipher()
	{
		return decryptCipher;
	}
	
	public Cipher getEncryptCipher()
	{
		return encryptCipher;
	}

	public boolean getEncryption()
	{
		return doEncrypt;
	}

	public void SendChar(final int val)
	throws IOException
	{
	    fm_output.write((byte) val);
	}

	/**
	 * Writes most significant byte first: 0x0102 with size 2 is sent as 01 02.
	 */
	public void SendInteger(int val, final int size)
	throws IOException
	{
	    byte[] res = new byte[size];
	    int c = size;
	    while(--c >= 0)
	    {
		res[c] = (byte)(val & 0xff);
		val >>= 8;
	    }
	    Send(res);
	}
	
	/**
	 * Writes least significant byte first: 0x0102 with size 2 is sent as 02 01.
	 */
	public void SendIntegerR(int val, final int size)
	throws IOException
	{
	    byte[] res = new byte[size];
	    int c = 0;
	    while(c < size)
	    {
		res[c] = (byte)(val & 0xff);
		val >>= 8;
		c++;
	    }
	    Send(res);
	}


	/**
	 * Little-endian, like SendIntegerR with size 4, but into the shared 4-byte buffer.
	 */
	public void SendInteger4(int l)
	throws IOException
	{
		this._int4buf[3] = (byte) (l >>> 24);
		this._int4buf[2] = (byte) (l >>> 16);
		this._int4buf[1] = (byte) (l >>> 8);
		this._int4buf[0] = (byte) l;

		fm_output.write(this._int4buf);
	}

	public void SendInteger8(long l)
	throws IOException
	{
		this._int8buf[7] = (byte) (l >>> 56);
		this._int8buf[6] = (byte) (l >>> 48);
		this._int8buf[5] = (byte) (l >>> 40);
		this._int8buf[4] = (byte) (l >>> 32);
		this._int8buf[3] = (byte) (l >>> 24);
		this._int8buf[2] = (byte) (l >>> 16);
		this._int8buf[1] = (byte) (l >>> 8);
		this._int8buf[0] = (byte) l;

		fm_output.write(this._int8buf);
	}

	public void SendInteger2( int val )
	throws IOException
	{
		this._int2buf[1] = (byte) (val >>> 8);
		this._int2buf[0] = (byte) val;
		fm_output.write( this._int2buf );
	}
	
    public void Send( byte buf[] )
	throws IOException
    {
	fm_output.write(buf);
    }

	public void Send( byte buf[], int size )
	throws IOException
	{
		Send(buf,0,size);
	}

	/**
	 * Writes at most the bytes the buffer holds after off, then pads with zeros up to size. With a
	 * 3-byte buffer, off 0 and size 5, it sends the 3 bytes and then two zero bytes.
	 */
	public void Send( byte buf[], int off, int size )
	throws IOException
	{
		fm_output.write(buf, off, buf.length-off < size ? buf.length-off : size);
		// Pad with zero bytes when the buffer holds less than size bytes
		if(buf.length-off < size)
		{
			for(int i= buf.length-off; i<size;i++)
			{
				fm_output.write((byte)0);
			}
		}
	}

    public int ReceiveChar()
	throws SQLException
    {
	try {
	    final int res = fm_input.read();
	    if(res >= 0)
	    {
		return res;
	    }
	    throw new FMSQLException("Unexpected end of data.", "08S01");
	} catch(final IOException exc) {
	    throw new FMSQLException(exc.getMessage(), "08S01");
	}
    }
    /**
     * Little-endian: byte i is shifted left by 8*i bits, so bytes 02 01 read with size 2 give
     * 0x0102.
     */
    public int ReceiveInteger(int size)
	throws SQLException
    {
		int value = 0;
	try {
			for (int i=0;i<size;i++) {
				final int c = fm_input.read();
				if(c<0) throw new FMSQLException("Unexpected end of data.", "08S01");
				value |= c << (i<<3);
			}

		return value;
		} catch (final IOException exc) {
	    throw new FMSQLException(exc.getMessage(), "08S01");
		}
	}

    /**
     * Read an integer from the server, most significant byte first.
     */
    public int ReceiveIntegerR(int size)
	throws SQLException
    {
		int value = 0;
	try {
			for (int i=0;i<size;i++) {
				final int c = fm_input.read();
				if(c<0) throw new FMSQLException("Unexpected end of data.", "08S01");
				value = (value << 8) | c;
			}

		return value;
		} catch (final IOException exc) {
	    throw new FMSQLException(exc.getMessage(), "08S01");
		}
	}

	/**
	 * readNBytes blocks until all 8 bytes arrive or the stream ends, so a short count means end of
	 * data; an IOException here is thrown as is, not wrapped like in the single-byte readers.
	 */
	public long ReceiveInteger8()
	throws SQLException, IOException
	{
		final int readlen = fm_input.readNBytes(this._int8buf, 0, 8);
		if ( readlen != 8 )
		{
			throw new FMSQLException("Unexpected end of data.", "08S01");	
		}

		final long c7 = (this._int8buf[7] & 0xFF);
		final long c6 = (this._int8buf[6] & 0xFF);
		final long c5 = (this._int8buf[5] & 0xFF);
		final long c4 = (this._int8buf[4] & 0xFF);
		final long c3 = (this._int8buf[3] & 0xFF);
		final long c2 = (this._int8buf[2] & 0xFF);
		final long c1 = (this._int8buf[1] & 0xFF);
		final long c0 = (this._int8buf[0] & 0xFF);

		final long value = (c7<<56) | (c6<<48) | (c5<<40) | (c4<<32) | (c3<<24) | (c2<<16) | (c1<<8) | c0;

		return value;
	}

    public int ReceiveInteger4()
	throws SQLException, IOException
	{
		final int readlen = fm_input.readNBytes(this._int4buf, 0, 4);
		if ( readlen != 4 )
		{
			throw new FMSQLException("Unexpected end of data.", "08S01");	
		}
		final int c3 = (this._int4buf[3] & 0xFF);
		final int c2 = (this._int4buf[2] & 0xFF);
		final int c1 = (this._int4buf[1] & 0xFF);
		final int c0 = (this._int4buf[0] & 0xFF);

		final int value = (c3<<24) | (c2<<16) | (c1<<8) | c0;
		return value;
	}


    public int ReceiveInteger2()
	throws SQLException, IOException
	{
		final int readlen = fm_input.readNBytes(this._int2buf, 0, 2);
		if ( readlen != 2 )
		{
			throw new FMSQLException("Unexpected end of data.", "08S01");	
		}

		final int value = ((_int2buf[1] & 0xFF) << 8) | (_int2buf[0] & 0xFF);
		return value;
	}

    /**
     * Reads bytes up to a zero byte or up to maxlen bytes, whichever comes first; the terminator
     * is consumed but not decoded. If maxlen is reached, no more bytes are read, so a terminator
     * after them stays in the stream. A maxlen of zero or less reads nothing and decodes an empty
     * range.
     */
    public String ReceiveString(Encoding encoding, final int maxlen )
	throws SQLException
    {
		int pos = 0;
				byte[] buf;
				buf = byte_buf; 
				int bufsiz = buf.length;
		try {
			boolean done = false;
			if(maxlen <= 0)
			{
				buf[pos] = 0;
				done = true;
			}
			while(!done) {
				while(pos<bufsiz) {
					final int c = fm_input.read();
					if(c<0) throw new FMSQLException("Unexpected end of data.", "08S01");
					if(c==0) {
						buf[pos] = 0;
						done = true;
						break;
					}
					buf[pos++] = (byte) c;
					if( pos >= maxlen)
					{
						if(pos < bufsiz)
							buf[pos] = 0;
						done = true;
						break;
					}
					if(pos>=bufsiz) {
						// Doubles the buffer when full: after 65536 bytes it grows to 131072,
						// copying the pos bytes read so far.
						bufsiz <<= 1;
						final byte[] newbuf = new byte[bufsiz];
						System.arraycopy(buf, 0, newbuf, 0, pos);
						buf = newbuf;
					}
				}
			}
		} catch(final IOException exc) {
			throw new FMSQLException(exc.getMessage(), "08S01");
		}
		
		return encoding.decode(buf, 0, pos);
	}
    
    /**
     * Same as the bounded form but only a zero byte or end of stream stops it, so a string of any
     * length is read into a growing buffer.
     */
    public String ReceiveString(Encoding encoding )
	throws SQLException
    {
		int pos = 0;
				byte[] buf;
				buf = byte_buf; 
				int bufsiz = buf.length;
		try {
			boolean done = false;
			while(!done) {
				while(pos<bufsiz) {
					final int c = fm_input.read();
					if(c<0) throw new FMSQLException("Unexpected end of data.", "08S01");
					if(c==0) {
						buf[pos] = 0;
						done = true;
						break;
					}
					buf[pos++] = (byte) c;
					if(pos>=bufsiz) {
						bufsiz <<= 1;
						final byte[] newbuf = new byte[bufsiz];
						System.arraycopy(buf, 0, newbuf, 0, pos);
						buf = newbuf;
					}
				}
			}
		} catch(final IOException exc) {
			throw new FMSQLException(exc.getMessage(), "08S01");
		}
		
		return encoding.decode(buf, 0, pos);
	}
    
	
	public byte[] Receive(final int size)
	throws SQLException
	{
		final byte[] buf = new byte[size];
		Receive(buf, 0, size);
		return buf;
	}


	/**
	 * A single read may return fewer bytes than asked, so this loops until size bytes have landed
	 * at off.
	 */
	public void Receive(final byte[] buf, final int off, final int size)
	throws SQLException
	{
	
	try {
			int pos = 0;
			while(pos<size) {
			final int len = fm_input.read(buf, off + pos, size - pos);
			if(len<0) throw new FMSQLException("Unexpected end of data.", "08S01");
			pos += len;
		}
	} catch (final IOException exc) {
	    throw new FMSQLException(exc.getMessage(), "08S01");
	}
	}


    /**
     * Pushes buffered writes to the socket; a request is not sent until this runs.
     */
    public void flush()
	throws SQLException
    {
	try {
	    fm_output.flush();
	} catch(final IOException exc) {
	    throw new FMSQLException(exc.getMessage(), "08S01");
	}
    }

    /**
     * Closes the output first so its buffered bytes are flushed, then the input, then the socket.
     */
    public void close()
	throws IOException
    {
    	fm_output.close();
	fm_input.close();
	connection.close();
    }
}
