/*
 * Runs one download task. run checks the network, then either resumes the task's saved byte ranges
 * or asks the server for the length; prepareChunks splits the file into up to five ranges and
 * hands each to a ChunkDownloader on the manager's executor. As the DownloadCallback of those
 * chunks, onDownloaded adds up their byte counts under this object's lock, reports percent and
 * speed to the listener at most once per whole second, and saves the position through
 * DownloadTaskManager.manager. While running, the task is listed in DownloadTaskManager.tasks
 * under its name. cancelled makes completion run once and lets a chunk's fail report the error
 * once.
 */
package com.bradevik.syj.download.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ff.gamesdk.util.ResourceUtil;
import com.bradevik.syj.download.callback.DownloadCallback;
import com.bradevik.syj.download.callback.DownloadCallbackAdapter;
import com.bradevik.syj.download.model.DownloadRange;
import com.bradevik.syj.download.model.DownloadTaskInfo;
import com.bradevik.syj.download.model.DownloadWorker;
import com.bradevik.syj.download.util.FileUtils;
import com.bradevik.syj.download.util.NetworkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

final class DownloadTask2 implements DownloadCallback, Runnable {
	
	final DownloadTaskManager manager;
	/**
	 * Expected byte count: the saved endPos at first, replaced by the response's content length in
	 * prepareChunks.
	 */
	int totalLength;
	/**
	 * Set when saved range rows exist. run then resumes them instead of asking the server, and
	 * chunks skip registering their rows.
	 */
	boolean hasChunks;
	boolean cancelled;
	/**
	 * Bytes counted so far, starting at the saved startPos and capped at totalLength.
	 */
	private int downloaded;
	/**
	 * Value of downloaded at the last progress report, used to work out speed.
	 */
	private int lastDownloaded;
	/**
	 * Set when the file on disk is already complete, which skips splitting it into ranges.
	 */
	private boolean alreadyDone;
	private int percent;
	private DownloadWorker taskInfo;
	DownloadCallbackAdapter listener;
	private List chunks;
	private long lastTime;
	private DownloadTaskInfo finishedInfo;
	/**
	 * False when the network check refuses the run.
	 */
	private boolean canRun;
	
	DownloadTask2(DownloadTaskManager manager, DownloadWorker taskInfo, final DownloadCallbackAdapter listener) {
        this.manager = manager;
        this.canRun = true;
        this.taskInfo = taskInfo;
        this.listener = listener;
        downloaded = taskInfo.startPos;
        totalLength = taskInfo.endPos;
        lastTime = System.currentTimeMillis();
        lastDownloaded = 0;
        if (DownloadTaskManager.manager.getTask(taskInfo.name) != null) {
            // A missing file drops the saved task row, but the saved ranges still decide hasChunks
            // below.
            if (!taskInfo.file.exists()) {
            	DownloadTaskManager.manager.removeTask(taskInfo.name);
            }
            this.chunks = DownloadTaskManager.manager.getEntries(taskInfo.name);
            // A saved task with no ranges is removed, so the next run starts from the server.
            if (this.chunks != null && this.chunks.size() != 0) {
                hasChunks = true;
            } else {
            	DownloadTaskManager.manager.removeTask(taskInfo.name);
            }
        }
    }

	/**
	 * Reads the length from the response and splits the file into at most five ranges; returns
	 * early without starting chunks when the saved task has isStop 1.
	 */
	private void prepareChunks(final HttpURLConnection connection) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		
		totalLength = connection.getContentLength();
		
		// A file already at full length counts as done only if the package manager can read it as
		// an archive; otherwise it is deleted and fetched again.
		if (taskInfo.file.exists() && taskInfo.file.length() == totalLength) {
			final PackageInfo info = manager.context.getPackageManager().getPackageArchiveInfo(
							taskInfo.file.getPath(), PackageManager.GET_ACTIVITIES);
			
			if (info == null) {
				taskInfo.file.delete();
			} else {
				alreadyDone = true;
				DownloadTaskManager.tasks.remove(taskInfo.name);
				finishedInfo = new DownloadTaskInfo(taskInfo.file, taskInfo.name, taskInfo.url, taskInfo.iconUrl,
								taskInfo.appName, "", System.currentTimeMillis());
				
				if (listener != null) {
					listener.onFinished(taskInfo.file, finishedInfo, totalLength);
				}
			}
		}
		
		if (!alreadyDone) {
			taskInfo.endPos = totalLength;
			if (DownloadTaskManager.manager.getTask(taskInfo.name) == null) {
				DownloadTaskManager.manager.addTask(taskInfo);
				if (taskInfo.handler != null) {
					taskInfo.handler.sendEmptyMessage(1);
				}
				if (taskInfo.isStop == 1) {
					DownloadTaskManager.tasks.remove(taskInfo.name);
					return;
				}
			}
		}
		
		final List<ChunkDownloader> downloaders = new ArrayList<ChunkDownloader>();
		int threads = 1;
		int step;
		int offset;
		if (!alreadyDone) {
			// Example: 25000001 bytes gives 25000001 / 10485760 = 2 ranges. Files up to 10485760
			// bytes use one range, and 52428800 bytes or more give 5.
			if (totalLength <= 10 * 1024 * 1024) {
				threads = 1;
			} else {
				threads = totalLength / (10 * 1024 * 1024);
				if (threads > 5) {
					threads = 5;
				}
			}
			// With 25000001 bytes, step is 12500000 and offset is 1, so the ranges are 0..12499999
			// and 12500000..25000001. The last ends at totalLength, which ChunkDownloader sends as
			// 25000000.
			step = totalLength / threads;
			offset = totalLength % step;
			for (int i = 0; i < threads; i++) {
				int s = i * step;
				int e = s + step - 1;
				if (i == threads - 1) {
					e = s + step + offset;
				}
				
				String id = FileUtils.sha256(taskInfo.name + i);
                final DownloadRange info = new DownloadRange(taskInfo.file, taskInfo.name, taskInfo.url, s, e, id,taskInfo.startPos);
                ChunkDownloader task = null;
                // A range whose id already has a saved row gets no new downloader and is left out
                // of the list.
                if (DownloadTaskManager.manager.getEntry(id) == null) {
	                task = new ChunkDownloader(this, info, this);
					this.manager.executor.execute(task);
				}
				if (task != null) {
					downloaders.add(task);
				}
			}
		}
		
		// Only the first list stored under a name is kept.
		if (!DownloadTaskManager.chunkDownloaders.containsKey(taskInfo.name)) {
			DownloadTaskManager.chunkDownloaders.put(taskInfo.name, downloaders);
		}
	}
	
	public final void cancel() {
		cancelled = true;
	}
	
	@Override
	public final void onDownloaded(int result) {
		synchronized (this) {
			downloaded += result;
			// Example: 5000000 of 20000000 bytes gives p = 25. p is capped at 100, and downloaded
			// is capped at totalLength.
			int p = (int) (downloaded * 1.0 / totalLength * 100);
			p = p > 100 ? 100 : p;
			downloaded = downloaded > totalLength ? totalLength : downloaded;

            long now = System.currentTimeMillis();
            // Calls less than 1000 ms after the last report give second 0 and skip the report, so
            // reports come at most once per whole second.
            final int second = (int) (now - lastTime)/1000;
            if (listener != null && second > 0 && downloaded <= totalLength) {
                lastTime = now;
                // Bytes per second since the last report: 3000000 new bytes over 2 seconds give
                // 1500000. The first report sends 0 because lastDownloaded is 0.
                final int delta = (downloaded - lastDownloaded) / (second == 0 ? 1 : second);
                listener.onProgress(p, totalLength, downloaded, lastDownloaded == 0 ? 0 : delta, cancelled);
                percent = p;
                lastDownloaded = downloaded;

                taskInfo.startPos = downloaded;
                // isStop 2 is saved with each periodic report.
                taskInfo.isStop = 2;
                DownloadTaskManager.manager.updateTask(taskInfo);

            }
			
			// Setting cancelled here makes completion run only once, and it also makes the block
			// below save isStop 4.
			if (totalLength <= downloaded && !cancelled) {
				cancelled = true;
                DownloadTaskManager.manager.removeTask(taskInfo.name);
                DownloadTaskManager.tasks.remove(taskInfo.name);

                finishedInfo = new DownloadTaskInfo(taskInfo.file, taskInfo.name, taskInfo.url, taskInfo.iconUrl,
                        taskInfo.appName, "", System.currentTimeMillis());
                if (listener != null) {
                    listener.onFinished(taskInfo.file, finishedInfo, totalLength);
                }
			}
			
			// Runs on completion and after any cancel. It saves the position with isStop 4, sends
			// a progress report with speed 0, and drops the task from tasks.
			if (cancelled) {
				taskInfo.startPos = downloaded;
                taskInfo.isStop = 4;
				if (listener != null) {
					listener.onProgress(p, totalLength, downloaded, 0, cancelled);
				}
                DownloadTaskManager.manager.updateTask(taskInfo);
				DownloadTaskManager.tasks.remove(taskInfo.name);
			}
		}
	}
	
	@Override
	public final void run() {
		// Network type 0 stops the run with code 16; type 5 runs only if the listener's shouldRetry
		// agrees. With no listener, type 5 goes ahead.
		if (NetworkUtils.getNetworkType(manager.context) == 0) {
			if (listener != null) {
				manager.context.getString(ResourceUtil.getStringId(manager.context, "qql_noNetWorkCon"));
				listener.onFailure(16, taskInfo.name);
			}
			canRun = false;
		} else if (NetworkUtils.getNetworkType(manager.context) == 5) {
			if (listener != null) {
				canRun = listener.shouldRetry(5, manager.context.getString(ResourceUtil.getStringId(manager.context, "qql_noWIFIDownloading")));
			}
		}
		// A task already listed under this name is not started a second time.
		if (canRun && !DownloadTaskManager.tasks.containsKey(taskInfo.name)) {
			DownloadTaskManager.tasks.put(taskInfo.name, this);
			if (hasChunks) {
				// A resumed task keeps its saved total instead of asking the server.
				totalLength = taskInfo.endPos;
				// isStop 1 on a saved task makes the run return without downloading.
				if (taskInfo.isStop == 1) {
					DownloadTaskManager.tasks.remove(taskInfo.name);
					return;
				}
				
				List downloaders = new ArrayList();
                for (DownloadRange info : (List<DownloadRange>) chunks) {
					ChunkDownloader task = new ChunkDownloader(this, info, this);
                    manager.executor.execute(task);
					downloaders.add(task);
				}
				// If a list is already stored for this name, the new one is cleared, though its
				// downloaders keep running.
				if (!DownloadTaskManager.chunkDownloaders.containsKey(taskInfo.name)) {
					DownloadTaskManager.chunkDownloaders.put(taskInfo.name, downloaders);
				} else {
					downloaders.clear();
                }
            } else {
                HttpURLConnection connection = null;
                try {
                    // This connection is only used to read the status and length; the chunks
                    // request the data themselves.
                    connection = NetworkUtils.openHttpConnection(taskInfo.url);

                    final int code = connection.getResponseCode();
                    // Any other status fails the run like a failed connection.
                    if (code == 206 || code == 200) {
                        prepareChunks(connection);
                    } else {
                        throw new IOException("HTTP " + code);
                    }
                } catch (Exception e) {
                    // Any failure while connecting or preparing saves the position with isStop 4
                    // and reports code 16.
                    DownloadTaskManager.stopTask(taskInfo.name);
                    if (DownloadTaskManager.manager.getTask(taskInfo.name) != null) {
                        taskInfo.startPos = downloaded;
                        taskInfo.isStop = 4;
                        DownloadTaskManager.manager.updateTask(taskInfo);
                    }
                    DownloadTaskManager.tasks.remove(taskInfo.name);
                    if (listener != null) {
                        listener.onFailure(16, taskInfo.name);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
		}
	}
}
