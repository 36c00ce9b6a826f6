/*
 * Sends blocks and requests through an FMStream into an in-memory buffer, then reads them back
 * from those bytes with MessageBlock.getBlock. Each test opens a loopback server socket so the
 * FMStream constructor has an address to reach. The test then swaps the stream's output and input
 * for byte streams.
 */
package com.zendalix.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Blocks and messages as they cross an FMStream: what is sent is read back from its bytes, as the
 * listener reads it.
 */
class ProtocolTest {

	ServerSocket server;
	FMStream stream;
	ByteArrayOutputStream sent = new ByteArrayOutputStream();

	@BeforeEach
	void open() throws Exception {
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		stream = new FMStream(server.getInetAddress().getHostAddress(), server.getLocalPort());
		// Once fm_output is replaced, every write goes into sent. Because the stream is buffered,
		// bytes only show up there after send flushes.
		stream.fm_output = new BufferedOutputStream(sent);
	}

	@AfterEach
	void close() throws Exception {
		stream.connection.close();
		server.close();
	}

	MessageBlockBytes received() {
		// Each call replays everything written so far from the start, so received must come after
		// the send it is meant to read.
		stream.fm_input = new ByteArrayInputStream(sent.toByteArray());
		return MessageBlock.getBlock(stream);
	}

	@Test
	void aStringParameterComesBackWhole() {
		MessageBlock block = new MessageBlock(0, (short) 'q');
		block.addParameter("déjà vu");
		block.send(stream, true);
		assertEquals("déjà vu", new MessageBlock(received().blockBytes).getParameter());
	}

	@Test
	void aQueryRequestsSqlAndMaxLengthAreReadPastItsValues() {
		FMQueryRequest query = new FMQueryRequest("SELECT ? + ?", 5);
		query.addParameterValue(0, (short) 1, (short) 0, 1, "1");
		query.addParameterValue(1, (short) 6, (short) 0, 2, new byte[] { 2, 3 });
		query.send(stream);
		// Reading the request back must still give its SQL and max length with two parameter
		// values written alongside them.
		FMQueryRequest read = new FMQueryRequest(received().blockBytes);
		assertEquals("SELECT ? + ?", read.getSql());
		assertEquals(5, read.getMaxLength());
	}

	@Test
	void integersArePiecedTogetherFromShortReads() throws Exception {
		byte[] bytes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
		stream.fm_input = new FilterInputStream(new ByteArrayInputStream(bytes)) {
			public int read(byte[] b, int off, int len) throws IOException {
				// Capping every read at one byte forces the ReceiveInteger methods to keep reading
				// until each integer is whole.
				return super.read(b, off, Math.min(len, 1));
			}
		};
		// The bytes are little-endian: the first byte lands lowest, so eight bytes give
		// 0x0807060504030201. The next four give 0x0C0B0A09 and the last two 0x0E0D.
		assertEquals(0x0807060504030201L, stream.ReceiveInteger8());
		assertEquals(0x0C0B0A09, stream.ReceiveInteger4());
		assertEquals(0x0E0D, stream.ReceiveInteger2());
	}
}
