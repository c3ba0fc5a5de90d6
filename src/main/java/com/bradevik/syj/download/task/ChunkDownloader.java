/*
 * Downloads one byte range of a file over HTTP into the shared target file at that range's offset,
 * passing the size of each read to a DownloadCallback. run requests the range with a Range header
 * and accepts 206, or 200 when the range starts at 0; download then reads until the stream ends or
 * the range's isStop stops being 0. Every 9000 or more bytes it moves startOffset forward and
 * saves the range through DownloadTaskManager.manager, so a new downloader can resume there. After
 * an exception on a range whose saved row still exists, it saves the position and queues a new
 * ChunkDownloader for the same range; otherwise fail ends the task.
 */
package com.bradevik.syj.download.task;

import com.bradevik.syj.download.callback.DownloadCallback;
import com.bradevik.syj.download.model.DownloadRange;
import com.bradevik.syj.download.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.List;

final class ChunkDownloader implements Runnable {

	final DownloadTask2 task;
	DownloadRange threadInfo;
	private DownloadCallback listener;
	/**
	 * Bytes already added to startOffset by the periodic saves.
	 */
	private int startBytes;
	/**
	 * Starts from the range's progress and grows with each read; it is compared with the range
	 * size to detect the end of the range.
	 */
	private int chunkProgress;

    public ChunkDownloader(DownloadTask2 task, DownloadRange info, DownloadCallback callback) {
        this.task = task;
        this.threadInfo = info;
        this.listener = callback;
        // isStop 0 means the chunk is running; once it is set to 1 the read loop stops.
        threadInfo.isStop = 0;
        startBytes = 0;
    }
	
	private void download(final HttpURLConnection httpConnection,
			final RandomAccessFile raf) throws IOException {
		// A fresh task registers its range row here; when hasChunks is set, the row already
		// exists.
		if (!task.hasChunks) {
            DownloadTaskManager.manager.addEntry(threadInfo);
		}
		final InputStream stream = httpConnection.getInputStream();
		raf.seek(this.threadInfo.startOffset);

		final byte[] buf = new byte[100 * 1024];
		chunkProgress = this.threadInfo.progress;
        final int size = this.threadInfo.endOffset - this.threadInfo.startOffset;
		int delta = 0;
		
		while (this.threadInfo.isStop == 0) {
			final int result = stream.read(buf);
			if (result == -1) {
				break;
            }
			
			raf.write(buf, 0, result);
			
			chunkProgress += result;
			listener.onDownloaded(result);
			// When the range is fully read, its row is removed. If no rows remain for the task,
			// totalLength is reported, which pushes the task's count to its total.
			if (chunkProgress >= size) {
                DownloadTaskManager.manager.removeEntry(threadInfo.id);
                List entries = DownloadTaskManager.manager.getEntries(threadInfo.name);
 				if (entries == null || entries.size() == 0) {
					listener.onDownloaded(task.totalLength);
				}
			}
			
			delta += result;
			// persist the offset after every 9000 bytes
			if (delta >= 9000) {
				startBytes += delta;
				
				// Example: startOffset 0 and reads totalling 102400 bytes give delta 102400, so
				// startOffset becomes 102400 and startBytes becomes 102400.
				this.threadInfo.startOffset = this.threadInfo.startOffset + delta;
                DownloadTaskManager.manager.updateEntry(threadInfo);
				delta = 0;
			}
		}
		
		if (this.threadInfo.isStop == 1) {
            if (DownloadTaskManager.manager.getEntry(threadInfo.id) != null) {
                // chunkProgress minus startBytes is added to startOffset before saving, and the
                // task is taken out of the running map.
                this.threadInfo.startOffset = this.threadInfo.startOffset + (chunkProgress - startBytes);
				this.threadInfo.isStop = 1;
                    DownloadTaskManager.tasks.remove(this.threadInfo.name);
                DownloadTaskManager.manager.updateEntry(threadInfo);
			}
		}
	}
	
	/** Ends the whole download with code 16, once, when a chunk cannot go on. */
	private void fail() {
		if (!task.cancelled) {
			DownloadTaskManager.stopTask(threadInfo.name);
			task.cancel();
			DownloadTaskManager.tasks.remove(threadInfo.name);
			if (task.listener != null) {
				task.listener.onFailure(16, threadInfo.name);
			}
		}
	}

	@Override
	public final void run() {
		HttpURLConnection httpConnection = null;
		RandomAccessFile raf = null;
		try {
			httpConnection = NetworkUtils.openHttpConnection(threadInfo.url);
			// HTTP ranges are inclusive, so a range ending at totalLength asks for totalLength - 1
			// as its last byte.
			final int end = threadInfo.endOffset == task.totalLength ? task.totalLength - 1
					: threadInfo.endOffset;
			httpConnection.setRequestProperty("Range", "bytes=" + threadInfo.startOffset
					+ "-" + end);
			
			raf = new RandomAccessFile(threadInfo.file, "rwd");

			int code = httpConnection.getResponseCode();
			// A 200 is the whole file from its first byte, which only the chunk at offset 0 may
			// write; any other answer ends the download.
			if (code == 206 || code == 200 && threadInfo.startOffset == 0) {
				download(httpConnection, raf);
			} else {
				fail();
			}
		} catch (final Exception e) {
            if (DownloadTaskManager.manager.getEntry(threadInfo.id) != null) {

                threadInfo.startOffset = threadInfo.startOffset + (chunkProgress - startBytes);
				threadInfo.isStop = 1;
                DownloadTaskManager.stopTask(threadInfo.name);
                DownloadTaskManager.tasks.remove(threadInfo.name);
                DownloadTaskManager.manager.updateEntry(threadInfo);

				// hasChunks keeps the new downloader from registering the range a second time.
				task.hasChunks = true;
                task.manager.executor.execute(new ChunkDownloader(this.task, threadInfo, listener));
			} else {
				fail();
			}
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			if (httpConnection != null) {
                httpConnection.disconnect();
			}
		}
	}
}
