/*
 * Renders decoded frames through the native agent on a GLSurfaceView. A producer hands filled
 * FrameBuffers to updateView, which queues them in mFrameVector and gives back a spare from
 * mFrameFree. onDrawFrame takes the oldest queued frame, may save it as a watermarked PNG, sets
 * the viewport for the current video mode, renders it and returns the buffer to mFrameFree. A
 * checker thread counts half-second intervals, which updateView resets, and reports a data timeout
 * through CheckCallback. The constructor calls start, and destory releases the native side until
 * start runs again.
 */
package com.android.opengles;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import com.gsm.spotshot.R;

import ipc.android.sdk.impl.PlayCtrlAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenglesRender implements GLSurfaceView.Renderer {

	public OpenglesAgent mOpenglesAgent;
	private PlayCtrlAgent mPlayCtrlAgent;
	private Vector<FrameBuffer> mFrameVector;//待绘制的帧buf
	private Vector<FrameBuffer> mFrameFree; //空余的帧buf
	private boolean mIsStartRender;
	public boolean mIsRecording;
	public boolean mIsStopVideo;
	private GLSurfaceView mSurface;
	private boolean mIsStartShot;// 是否启动截屏
	private Resources resources;
	private String mShotFileName;
	private ISnapshotCallback m_snapshotCb;

	public int mViewWidth;
	public int mViewHeight;
	public int mSrcBitmapW;
	public int mSrcBitmapH;
	public int mScaleBitmapW;
	public int mScaleBitmapH;
	public float mTargetX;
	public float mTargetY;
	public float mTargetW;
	public float mTargetH;
	public int mStartX;
	public int mStartY;
	public int mBranchNO=0;
	final String TAG = "OpenglesRender";

	private boolean m_isDrawFrame = false;
	/**video fit  mode*/
	private int mVideoMode = VIDEO_MODE_FIT;
	private int m_max_frame_size = 3;//默认窗口最大显示帧数

	boolean mNoHead=false;
	/**Custom mode: scale factor*/
	public float bitmapScale = 1.0f; 
	/** Video play status*/
	public int mVideoState;

	/**
	 * Checked by the timeout thread: startCheckThread starts only in VIDEO_STATE_PLAYING, and
	 * checkTimeOut stops once the state becomes VIDEO_STATE_STOP.
	 */
	public static final int VIDEO_STATE_NONE = -1;
	public static final int VIDEO_STATE_STOP = 0;
	public static final int VIDEO_STATE_START = 1;	
	public static final int VIDEO_STATE_PLAYING = 2;
	//////////////////////////
	/////long time to  check////////
	private final int MAX_TIME_OUT=5;
	private final int CHECK_INTERVAL_TIME=500;
	/**
	 * checkTimeOut fires only when the count exceeds this, so with 500 ms sleeps from 0 it takes
	 * 11 intervals, about 5.5 s without an updateView call.
	 */
	private final int MAX_TIMEOUT_NUMS = 10;
	/////////////////////////////////////
	private Thread mCheckThread;
	private boolean mIsStartCheck;
	private int mTimeOutNums=0;

	/////////////////////////////////
	////////video fit mode///////////
	public static final int VIDEO_MODE_NONE = 0;//居中
	public static final int VIDEO_MODE_FIT = 1; //适应窗口
	public static final int VIDEO_MODE_CENTER = 2; //居中
	public static final int VIDEO_MODE_FILL = 3; //拉伸填充满窗口
	public static final int VIDEO_MODE_CUSTOM = 4; //自定义缩放
	public static final int VIDEO_MODE_FILL_CLIP = 5; //自定义，宽度填充，裁剪

	public OpenglesRender(GLSurfaceView surface) {
		this(surface, 0);
	}

	/**
	 * Calling start here means the native agent is created and initGL runs for branchNo before the
	 * surface exists.
	 */
	public OpenglesRender(GLSurfaceView surface, int branchNo) {
		mSurface = surface;
		mBranchNO = branchNo;
		start();
	}

	/**
	 * Makes onDrawFrame call renderFrameNoHead instead of renderFrame.
	 */
	public void SetNotHead(boolean noHead) {
		mNoHead=noHead;
	}

	public void start() {
		// A second start while running keeps the existing queues; otherwise fresh empty vectors
		// replace any old ones and a new agent is created.
		if(mIsStartRender && mOpenglesAgent != null) {
			return;
		}

		mFrameVector = new Vector<FrameBuffer>();
		mFrameFree = new Vector<FrameBuffer>();
		mOpenglesAgent = new OpenglesAgent(mBranchNO);
		mIsStartRender = true;
	}

	public void destory() {
		Log.e(TAG, "openglrender destory");
		// Clearing the flag first makes onDrawFrame return early from now on; nulling the agent
		// also makes onDrawByVideoMode do nothing until start is called again.
		mIsStartRender = false;
		if(mFrameVector != null) {
			mFrameVector.clear();
		}

		if(mFrameFree != null) {
			mFrameFree.clear();
		}

		if(mOpenglesAgent != null) {
			mOpenglesAgent.realseGL(mBranchNO);
			mOpenglesAgent = null;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public interface ISnapshotCallback {
		public void onResult(String filename);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long drawStart = System.currentTimeMillis();
		if(!mIsStartRender) {
			return;
		}

		if(mFrameVector == null) {	
			return;
		}
		if(!(mFrameVector.size()>0)){
			return;
		}
		if(mIsStopVideo){
			return;
		}
		// Frames are drawn oldest first; the queue was checked non-empty above.
		FrameBuffer frameBuf = mFrameVector.remove(0);
		if(mIsStartShot && frameBuf != null) {// 截屏
			try{
				Log.e(TAG, "startShot...begin");
				int width = frameBuf.width;
				int height = frameBuf.height;
				// Two ints per pixel are allocated, e.g. 640x480 gives 614400 entries, while
				// setPixels reads only width * height of them.
				int[] pixels = new int[width * height * 16 / 8];
				if(mPlayCtrlAgent == null) {
					mPlayCtrlAgent = PlayCtrlAgent.getInstance();
				}
				mPlayCtrlAgent.YUV2IntRGBAgent(width, height, frameBuf.fData, pixels, 16);
				if (pixels.length > 0) {
					Log.e(TAG, "startShot@setdata...begin");
					Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					bmp.setPixels(pixels, 0, width, 0, 0, width, height);
					boolean saved = savePicture(bmp, mShotFileName);
					bmp.recycle();
					if(saved && m_snapshotCb != null){
						m_snapshotCb.onResult(mShotFileName);
					}
					Log.e(TAG, "startShot@setdata...end");
				}

			}catch(OutOfMemoryError E){
				// Returning here leaves mIsStartShot set, so the next frame retries the shot, and
				// this frame is neither rendered nor put back into mFrameFree.
				System.gc(); 
				Log.e(TAG, "OpenglesRender@doH264Decode.mIsStartShot-->memory overflow");
				E.printStackTrace();
				return;
			}
			// Cleared only after the attempt, so one startShot request saves at most one frame.
			mIsStartShot = false;
			Log.e(TAG, "startShot...end");
		}

		// The viewport is recomputed for every frame, so a mode change or a frame of a new size
		// takes effect on the next draw.
		onDrawByVideoMode(mViewWidth, mViewHeight, frameBuf.width, frameBuf.height);
		if(mNoHead){
			mOpenglesAgent.renderFrameNoHead(frameBuf.fData, frameBuf.width, frameBuf.height, mBranchNO);
		}else{
			mOpenglesAgent.renderFrame(frameBuf.fData, frameBuf.width, frameBuf.height, mBranchNO);	
		}
		if (mFrameFree != null) {
			// The drawn buffer becomes a spare that updateView hands back to the producer for
			// refilling.
			mFrameFree.add(frameBuf);
		}
		long drawEnd = System.currentTimeMillis();
		// Another render is requested only while frames remain, so a backlog drains one frame per
		// callback.
		if(mFrameVector != null && mFrameVector.size() > 0 && mIsStartRender) {		
			mSurface.requestRender();			
		}
		// Counts drawn frames; MyTask logs and resets it.
		count++;
		m_isDrawFrame = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.e(TAG, "openglrender onSurfaceChanged");
		// Stores the window size and drops any custom scale and offset, so the full-window
		// viewport set below starts at 0,0.
		mViewWidth = width;
		mViewHeight = height;
		resetScaleInfo();
		if(mOpenglesAgent != null) {
			mOpenglesAgent.setupGraphics(mViewWidth, mViewHeight, mBranchNO);
			mOpenglesAgent.setViewPort(mStartX, mStartY, mViewWidth, mViewHeight, mBranchNO);	
		}
	}

	public void onDrawByVideoMode(int windowWidth, int windowHeight, int bmpWidth, int bmpHeight) {
		onDrawByVideoMode(windowWidth, windowHeight, bmpWidth, bmpHeight, getVideoMode());
	}
	/**
	 * Joins the values with the separator between them, e.g. (",", 1, "a") gives "1,a"; a null
	 * array returns null, and an empty one throws ArrayIndexOutOfBoundsException at strings[-1].
	 */
	public String concatString(String strSpilt, Object... strings) {

		if (strings == null) {
			return null;
		}

		int length = strings.length;
		StringBuffer builder = new StringBuffer();
		for (int i = 0; i < length - 1; i++) {
			builder.append(strings[i]).append(strSpilt);
		}
		builder.append(strings[length - 1]);
		return builder.toString();
	}
	public void onDrawByVideoMode(int windowWidth, int windowHeight, int bmpWidth, int bmpHeight, int videoMode) {
		// Without an agent, as after destory, no viewport is set.
		if (mOpenglesAgent == null) {
			return;
		}

		float newW = 0;
		float newH = 0;
		float x = 0;
		float y = 0;

		switch (videoMode) {
		case VIDEO_MODE_NONE:
		case VIDEO_MODE_CENTER:			
			// The spare space is halved in integer arithmetic: a 640-wide frame in a 1280-wide
			// window gives x = 320. A frame larger than the window gets offset 0 and a viewport
			// capped at the window size.
			x = (windowWidth > bmpWidth ? Math.abs(windowWidth - bmpWidth) : 0) / 2;
			y = (windowHeight > bmpHeight ? Math.abs(windowHeight - bmpHeight) : 0) / 2;

			newW = bmpWidth + x > windowWidth ? windowWidth : bmpWidth;
			newH = bmpHeight + y > windowHeight ? windowHeight : bmpHeight;
			mOpenglesAgent.setViewPort((int) (x), (int) (y), (int) (newW), (int) (newH), mBranchNO);

			break;

		case VIDEO_MODE_FIT:
			// Scales by the smaller ratio to keep the aspect. Window 1280x720, frame 640x480:
			// ratios 2 and 1.5, so 960x720; the width has slack, so x = 160 and y = 0.
			float x_q = windowWidth / (float) bmpWidth;
			float y_q = windowHeight / (float) bmpHeight;
			if (!(x_q < y_q)) {
				x_q = y_q;
			}
			newW = bmpWidth * x_q;
			newH = bmpHeight * x_q;

			if ((windowWidth / newW) > (windowHeight / newH)) {
				x = (windowWidth - newW) / 2.0f;
			} else {
				y = (windowHeight - newH) / 2.0f;
			}
			// Insets one pixel on every side: the example gives viewport (161, 1, 958, 718).
			mOpenglesAgent.setViewPort((int) (x + 1), (int) (y + 1), (int) (newW - 2), (int) (newH - 2), mBranchNO);

			break;

		case VIDEO_MODE_FILL:
			mOpenglesAgent.setViewPort(0, 0, windowWidth, windowHeight, mBranchNO);
			break;
		case VIDEO_MODE_CUSTOM:
			// Uses the same fit scale as VIDEO_MODE_FIT, stores the fitted rectangle and source
			// size in the public fields, then multiplies the viewport size by bitmapScale and
			// shifts it by mStartX, mStartY; with scale 1 and zero offsets it matches the FIT
			// viewport.
			x_q = windowWidth / (float) bmpWidth;
			y_q = windowHeight / (float) bmpHeight;
			if (x_q < y_q) {
				y_q = x_q;
			}
			newW = bmpWidth * y_q;
			newH = bmpHeight * y_q;
			if ((windowWidth / newW) > (windowHeight / newH)) {
				x = (windowWidth - newW) / 2.0f;
			} else {
				y = (windowHeight - newH) / 2.0f;
			}
			mTargetX = x;
			mTargetY = y;
			mTargetW = newW;
			mTargetH = newH;
			mSrcBitmapW = bmpWidth;
			mSrcBitmapH = bmpHeight;
			mScaleBitmapW = (int)((newW - 2) * bitmapScale);
			mScaleBitmapH = (int)((newH - 2) * bitmapScale);
			mOpenglesAgent.setViewPort((int) (x + 1 + mStartX), (int) (y + 1 + mStartY), mScaleBitmapW, mScaleBitmapH, mBranchNO);
			break;
		case VIDEO_MODE_FILL_CLIP:
			// radio is width over height. Frame 640x320 (radio 2) in a 1280x480 window: myNewH =
			// 640, so the viewport is 1280x640 at y = -160. In a 1280x720 window myNewH is too
			// short, so the width becomes 1440 and x = -160.
			float radio = ((bmpWidth*1.0f))/(bmpHeight*1.0f);
			int myNewH = (int) (windowWidth/radio);
			int x_zuo = 0;
			int y_zuo = -(myNewH-windowHeight);
			int myW = windowWidth;
			int myH = windowHeight;
			if(windowHeight>myNewH){
				// fill the height and clip the width
				int myNewW = (int) (windowHeight*radio);
				myH = windowHeight;
				myW = myNewW;
				y_zuo = 0;
				x_zuo = -(myNewW-windowWidth);
			}else{
				// fill the width and clip the height
				myH = myNewH;
			}
			// The graphics onSurfaceChanged set up for the window stay; the enlarged viewport, offset
			// past the window's edge, does the clipping, so the next frame is clipped the same way.
			mOpenglesAgent.setViewPort(x_zuo, y_zuo, myW, myH, mBranchNO);
			break;
		}
	}

	public void resetScaleInfo() {
		// Restores the custom-mode defaults: scale 1 and no offset.
		bitmapScale = 1.0f;
		mStartX = mStartY = 0;
	}

	/**
	 * Set the maximum number of frames in the display window
	 */
	public void setMaxFrameBufferSize(int maxframe) {
		// updateView drops incoming frames once this many are queued.
		m_max_frame_size = maxframe;
	}

	/**
	 * The caller gives a filled buffer and gets back one to fill next: a spare from mFrameFree,
	 * null when no spare exists, or its own buffer when the queue is full and the frame is
	 * dropped. Before start or after destory the frame is not queued.
	 */
	public FrameBuffer updateView(FrameBuffer frameBuf) {
		mTimeOutNums = 0;// data arrived: restart the timeout count
		if (mFrameVector.size() < m_max_frame_size) {
			if (mIsStartRender) {
				if (frameBuf != null) {
					mFrameVector.add(frameBuf);
				}
				mSurface.requestRender();
			}

			if (mFrameFree.size() > 0) {
				frameBuf = mFrameFree.remove(0);
				return frameBuf;
			}
		} else {
			Log.w(TAG, "updateView, FrameSize > " + m_max_frame_size + ",FrameSize="
					+ mFrameVector.size());
			return frameBuf;
		}
		return null;
	}
	/**
	 加水印
	 @param bitmap
	 需要加水印的图片
	 mark
	 水印图片
	 marginScale
	 与图片边距比例
	 @return 返回Bitmap
	 */
	public Bitmap addWatermark(Bitmap bitmap, Bitmap mark, float marginScale) {
		// 获取原始图片的宽与高
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// 设置画板
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// Draws onto a new canvas of the source size, so the source bitmap itself stays unchanged.
		Bitmap watermak = Bitmap.createBitmap(w, h, config);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		Canvas canvas = new Canvas(watermak);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		float scale = h * marginScale / mark.getHeight();// 计算缩放比例
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		RectF markRect = new RectF(0, 0, mark.getWidth(), mark.getHeight());
		matrix.mapRect(markRect);
		// The mark is scaled to marginScale of the image height and moved so its lower-right
		// corner meets the image's: a 200x50 mark on 1280x720 with 0.1 becomes 288x72 at (992,
		// 648).
		matrix.postTranslate(w - markRect.width(), h - markRect.height());
		canvas.drawBitmap(mark, matrix, paint);

		return watermak;
	}

	// 保存截图: true when the picture was written
	public boolean savePicture(Bitmap bitmap, String filePath) {
		Log.d(TAG, "savePictureWithWaterMark,fileName=" + filePath);
		// A null bitmap or empty path gives false without opening a file; the watermark is decoded
		// from the Resources passed to startShot.
		if (bitmap == null || "".equals(filePath)) {
			return false;
		}
		try (FileOutputStream fos = new FileOutputStream(filePath)) {
			Bitmap waterBmp = BitmapFactory.decodeResource(
					resources, R.drawable.watermark);
			waterBmp = addWatermark(bitmap, waterBmp, 0.1f);
			// PNG is lossless, so the quality value 75 has no effect; the try block closes the
			// stream, and an IOException gives false.
			boolean saved = waterBmp.compress(Bitmap.CompressFormat.PNG, 75, fos);
			fos.flush();
			Log.d(TAG, "savePictureWithWaterMark " + (saved ? "succeed" : "failed") + ",fileName=" + filePath);
			return saved;
		} catch (IOException e) {
			Log.d(TAG, "savePictureWithWaterMark exception,fileName=" + filePath);
			e.printStackTrace();
		}
		return false;
	}

	public boolean startShot(String fileName, Resources resources) {
		// Refused until a first frame has been drawn. A true result only records the request; the
		// next onDrawFrame takes the shot and reports the file through the snapshot callback.
		if(!m_isDrawFrame) {
			return false;
		}

		mIsStartShot = true;
		this.resources = resources;
		mShotFileName = fileName;
		return true;
	}

	public void setSnapshotCallback(ISnapshotCallback cb) {
		m_snapshotCb = cb;
	}
	/**
	 * 视频绘制类型 VIDEO_MODE_FIT VIDEO_MODE_FILL VIDEO_MODE_CENTER
	 * VIDEO_MODE_NONE VIDEO_MODE_CUSTOM
	 */
	public int getVideoMode() {
		return mVideoMode;
	}
	/**
	 * set video fit mode
	 * @param mode
	 */
	public void setVideoMode(int mode) {
		mVideoMode = mode;
	}

	public GLSurfaceView getSurface() {
		return this.mSurface;
	}

	public boolean isSurfaceVisible() {
		// Visible only when the surface exists and is VISIBLE; INVISIBLE and GONE both count as
		// hidden.
		if(mSurface == null || mSurface.getVisibility() != View.VISIBLE) {
			return false;
		}
		return true;
	}
	public int getFrameBufferSize() {
		// Number of frames queued and not yet drawn.
		return mFrameVector.size();
	}

	public int count=0;

	public static interface CheckCallback {
		public abstract void  recvDataTimout(int nDeviceId,OpenglesRender render);
	}

	private CheckCallback mCheckCallback;

	public void addCheckCallback(CheckCallback cb) {
		mCheckCallback = cb;
	}

	/******************************************************************************************
	 * 开启检测数据线程
	 ******************************************************************************************/
	/**
	 * 开启超时检测线程
	 */
	public void startCheckThread() {
		// Runs only while playing; a second call while mCheckThread is set does nothing.
		if(mVideoState != VIDEO_STATE_PLAYING) {
			return;
		}

		if(mCheckThread == null) {
			mIsStartCheck = true;
			mTimeOutNums = 0;
			mCheckThread = new Thread(new Runnable() {

				@Override
				public void run() {
					checkTimeOut();
				}
			});

			mCheckThread.start();
		} 
	}

	//取消检测的线程
	public void stopCheckTread() {
		if(mCheckThread != null) {
			// Interrupting wakes the checker from its sleep, and clearing mIsStartCheck is what
			// ends its loop; the checker thread also calls this on itself when it times out or
			// sees a stop.
			mCheckThread.interrupt();
			mIsStartCheck = false;
			mTimeOutNums = 0;
			mCheckThread = null;
		}
	}
	/**
	 * 线程中调用,检测没有回调的时间
	 */
	public void checkTimeOut() {
		while (mIsStartCheck) {
			try {
				// On timeout the callback gets the branch number and this renderer, then the
				// checker ends itself.
				if(mTimeOutNums > MAX_TIMEOUT_NUMS) {
					if(mCheckCallback != null) {
						mCheckCallback.recvDataTimout(mBranchNO, this);
					}
					stopCheckTread();
					break;
				}

				// Only VIDEO_STATE_STOP ends the check here; NONE, START and PLAYING keep it
				// counting.
				if(!(mVideoState != VIDEO_STATE_STOP)) {
					stopCheckTread();
					break;
				}

				mTimeOutNums++;
				Thread.sleep(CHECK_INTERVAL_TIME);

			} catch (InterruptedException e) {
				// keep looping while the check is still enabled
			}
		}
	}

	/**
	 * Logs the frames drawn since its last run and resets the counter, so each run reports one
	 * period's draw count.
	 */
	class MyTask extends TimerTask{

		@Override
		public void run() {
			Log.e("dfc", "--------------->"+count);
			count = 0;
		}

	}
}
