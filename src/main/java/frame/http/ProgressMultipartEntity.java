/*
 * Sends the multipart body through the Commons HttpClient superclass, but wraps the target stream
 * in a counting filter so a listener hears the running byte total after every write. The listener
 * gets a cumulative count, not each chunk's size, and is called on whichever thread writes the
 * request.
 */
package frame.http;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Multipart请求体，写出时回报已发送的字节数
 */
public class ProgressMultipartEntity extends MultipartRequestEntity {

	public interface ProgressListener {
		void onTransferred(long bytesComplete);
	}

	private final ProgressListener listener;

	public ProgressMultipartEntity(Part[] parts, HttpMethodParams params, ProgressListener listener) {
		super(parts, params);
		this.listener = listener;
	}

	@Override
	public void writeRequest(OutputStream out) throws IOException {
		// A new counter is made on each call, so every write of the request counts from zero.
		super.writeRequest(new CountingOutputStream(out, listener));
	}

	static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		/**
		 * FilterOutputStream's own array write sends bytes one at a time through write(int);
		 * overriding it passes the whole chunk on at once and calls the listener once per chunk.
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			// Called after out.write returns, so the reported total never exceeds what the
			// underlying stream accepted.
			listener.onTransferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.onTransferred(transferred);
		}
	}
}
