package com.callalin.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.callalin.kartriderrush.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads row images from their URLs on a thread of its own, keeping the bitmaps in memory and as
 * files in the app's cache folder. The stub image shows until an image arrives, or when it fails.
 */
public class ImageLoader
{
	final int stub_id = R.drawable.stub;
	private Activity m_kpActivity;
	private HashMap<String, Bitmap> m_mapCache = new HashMap<String, Bitmap>();
	private File m_kpCacheDir;
	private LinkedBlockingQueue<PhotoToLoad> m_queue = new LinkedBlockingQueue<PhotoToLoad>();
	private Thread m_kpThread;

	private static class PhotoToLoad
	{
		String url;
		ImageView imageView;

		PhotoToLoad(String url, ImageView imageView)
		{
			this.url = url;
			this.imageView = imageView;
		}
	}

	public ImageLoader(Activity kpActivity)
	{
		m_kpActivity = kpActivity;
		m_kpCacheDir = new File(kpActivity.getCacheDir(), "images");
		m_kpCacheDir.mkdirs();
		m_kpThread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					while (true)
						load(m_queue.take());
				}
				catch (InterruptedException e)
				{
				}
			}
		});
		m_kpThread.start();
	}

	/**
	 * Shows url's image in imageView: at once from memory, else the stub now and the image when
	 * the thread has it. The view's tag keeps the URL it last asked for, so a recycled row takes
	 * only its own image.
	 */
	public void DisplayImage(String url, ImageView imageView)
	{
		imageView.setTag(url);
		Bitmap bitmap;
		synchronized (m_mapCache)
		{
			bitmap = m_mapCache.get(url);
		}
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			imageView.setImageResource(stub_id);
			m_queue.offer(new PhotoToLoad(url, imageView));
		}
	}

	private void load(final PhotoToLoad p)
	{
		final Bitmap bitmap = getBitmap(p.url);
		if (bitmap != null)
		{
			synchronized (m_mapCache)
			{
				m_mapCache.put(p.url, bitmap);
			}
		}
		m_kpActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (!p.url.equals(p.imageView.getTag()))
					return;
				if (bitmap != null)
					p.imageView.setImageBitmap(bitmap);
				else
					p.imageView.setImageResource(stub_id);
			}
		});
	}

	// From the file cache, else downloaded into it.
	private Bitmap getBitmap(String url)
	{
		File f = new File(m_kpCacheDir, String.valueOf(url.hashCode()));
		if (f.exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
			if (bitmap != null)
				return bitmap;
		}
		try
		{
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(f.getPath());
		}
		catch (Exception e)
		{
			Log.d("kart+", "ImageLoader: " + url + " : " + e);
			return null;
		}
	}

	public void stopThread()
	{
		m_kpThread.interrupt();
	}

	public void clearCache()
	{
		synchronized (m_mapCache)
		{
			m_mapCache.clear();
		}
		File[] files = m_kpCacheDir.listFiles();
		if (files != null)
		{
			for (File f : files)
				f.delete();
		}
	}
}
