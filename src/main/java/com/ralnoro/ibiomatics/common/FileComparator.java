package com.ralnoro.ibiomatics.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.zip.CRC32;

/**
 * The size, modification date and checksum of a file, used to tell whether
 * a copy of the file (for example in the server's cache) is still current.
 * A checksum of -1 marks a comparator that must not be trusted.
 */
public class FileComparator implements Serializable {
	private long size;
	private Date date;
	private long checksum;

	public FileComparator(long size, Date date, long checksum) {
		this.size = size;
		this.date = date;
		this.checksum = checksum;
	}

	/**
	 * Creates the comparator of a local file: its length, last modification
	 * date and the CRC-32 of its content. A directory gets size 0 and checksum 0; a missing
	 * file gets a comparator that isValidFileComparator refuses.
	 *
	 * @throws IOException if the file can not be read
	 */
	public static FileComparator createFileComparator(File file) throws IOException {
		if (file == null || !file.exists())
			return new FileComparator(-1, null, -1L);
		if (file.isDirectory())
			return new FileComparator(0, new Date(file.lastModified()), 0);
		CRC32 crc = new CRC32();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the file. A buffer that is not empty never gives 0.
			while ((n = in.read(buffer)) > 0)
				crc.update(buffer, 0, n);
		} finally {
			// Closed in finally, so a read error does not leave the file open.
			in.close();
		}
		return new FileComparator(file.length(), new Date(file.lastModified()), crc.getValue());
	}

	/**
	 * @return true when the comparator exists and holds a size, a date and a checksum
	 */
	public static boolean isValidFileComparator(FileComparator fc) {
		return fc != null && fc.size >= 0 && fc.date != null && fc.checksum != -1L;
	}

	public long getSize() {
		return size;
	}

	public Date getDate() {
		return date;
	}

	public long getChecksum() {
		return checksum;
	}

	/**
	 * Setting -1 makes isValidFileComparator refuse this comparator.
	 */
	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}

	public boolean equals(Object o) {
		if (!(o instanceof FileComparator))
			return false;
		FileComparator fc = (FileComparator) o;
		return size == fc.size && checksum == fc.checksum
			&& (date == null ? fc.date == null : date.equals(fc.date));
	}

	/**
	 * Leaves out the date but still agrees with equals. For example size 10 and checksum 3 give 9.
	 */
	public int hashCode() {
		return (int) (size ^ checksum);
	}
}
