package frame.http.request;

import cn.pelderix.meetoftuhao.StringDecrypter;

import org.apache.commons.httpclient.a.a.d;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UploadParams {

	private ArrayList<d> files;
	
	public UploadParams() {
		files = new ArrayList<d>();
	}

	public void addFile(String name, File file) throws FileNotFoundException {
		d part = UploadParams.createPart(name, file,StringDecrypter.decrypt(""));
		files.add(part);
	}
	
	public List<d> getFiles() {
		return files;
	}
	

	public static d createPart(String name, File file, String contentType) throws FileNotFoundException {
		d part = new FilePart(name, file, contentType);
		return part;
	}
}
