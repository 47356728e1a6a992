package com.valrenor.essential_tools_lite;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * HTTP entity that streams a zip of every file under folderPath; the length is unknown (-1) and
 * the content can be produced only once.
 */
public class StreamZipFile extends AbstractHttpEntity {
	private String folderPath;
	private boolean isFinished = false;
	ArrayList<File> listFile = new ArrayList<File>();

	public StreamZipFile(String folderPath) {
		super();
		this.folderPath = folderPath;
		System.out.println("StreamZipFile folderpath= "+folderPath);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.http.HttpEntity#getContent()
	 */
	public InputStream getContent() throws IOException, IllegalStateException {

		// The zip is written on its own thread into the pipe while the caller reads the other end;
		// both ends on one thread would block once the pipe buffer fills. The write end is closed
		// once the whole zip is written, so the reader meets its end; after a failure it is left
		// open, and the reader gets an error once this thread has ended.
		PipedInputStream in = new PipedInputStream();
		final PipedOutputStream out = new PipedOutputStream(in);
		new Thread(new Runnable() {

			public void run() {
				try {
					/* THIS WILL GENERATE ZIP FILE CONTENT */
					writeTo(out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		return in;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.http.HttpEntity#getContentLength()
	 */
	public long getContentLength() {
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.http.HttpEntity#isRepeatable()
	 */
	public boolean isRepeatable() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.http.HttpEntity#isStreaming()
	 */
	public boolean isStreaming() {
		return !isFinished;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.http.HttpEntity#writeTo(java.io.OutputStream)
	 */
	public void writeTo(OutputStream out) throws IOException {

		ZipOutputStream zipOut = new ZipOutputStream(out);

		// listFile is a field and only grows, so a second writeTo would add every file again.
		fillFilesToZip(folderPath);
		for (File file : listFile) {
			System.out.println("File Name :: " + file.getCanonicalPath());
		}

		String fileName = null;
		if (listFile.size() > 0) {
			for (int i = 0; i < listFile.size(); i++) {
				
					fileName = listFile.get(i).getCanonicalPath();
					// Entry names are made relative by stripping the storage root, so
					// "/mnt/sdcard/App/a.jpg" becomes "App/a.jpg".
					if(fileName.contains("mnt")){
						fileName = fileName.replace("/mnt/sdcard/", "");
					}else{
						fileName = fileName.replace("/sdcard/", "");
					}

				zipOut.putNextEntry(new ZipEntry(fileName));
				FileInputStream fin = new FileInputStream(listFile.get(i)
						.getCanonicalPath());
				int c;
				try {
					System.out.println("Compressing "
							+ listFile.get(i).getCanonicalPath());
					// Copies one byte at a time until read returns -1.
					c = fin.read();
					while (c != -1) {
						zipOut.write(c);
						c = fin.read();
					}
				} finally {
					fin.close();
				}
			}
		}
		// An empty folder still gives a valid, empty zip. isStreaming turns false once the whole
		// zip is written.
		zipOut.finish();
		isFinished = true;

	}

	private void fillFilesToZip(String path) throws IOException {

		ArrayList<File> allFiles = getFiles(path);

		for (File name : allFiles) {
			if (!name.isDirectory()) {
				listFile.add(name);
			} else {
				fillFilesToZip(name.getCanonicalPath());
			}
		}
	}

	/**
	 * Lists one directory level, subdirectories first, then files.
	 */
	private ArrayList<File> getFiles(String path) {
		ArrayList<File> fileNamesArray = new ArrayList<File>();
		ArrayList<File> dirNamesArray = new ArrayList<File>();
		File fileNames = new File(path);
		// list gives null for a folder that cannot be read or a file, which adds nothing.
		if (fileNames.list() != null && fileNames.list().length > 0) {
			for (File file : fileNames.listFiles()) {
				if (file.isDirectory()) {
					dirNamesArray.add(file);

				} else {
					fileNamesArray.add(file);
				}

			}
		}
		for (int i = 0; i < fileNamesArray.size(); i++) {
			dirNamesArray.add(fileNamesArray.get(i));

		}
		return dirNamesArray;
	}

}
