package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host stand-in: the surface that a device gives each SurfaceView and Robolectric lacks. Its holder
 * hands out a Canvas on a Bitmap the size of the view, to one thread at a time as a real surface
 * does, and keeps the last frame posted. The host fires the holder's callbacks itself, through
 * getFakeSurfaceHolder().getCallbacks(). Registered for every test in robolectric.properties.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

	private final HostSurfaceHolder holder = new HostSurfaceHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	/** the last frame posted, or null before the first */
	public Bitmap getFrame() {
		return holder.frame;
	}

	public class HostSurfaceHolder extends FakeSurfaceHolder {

		private final ReentrantLock lock = new ReentrantLock();
		private Bitmap frame;

		@Override
		public Canvas lockCanvas() {
			lock.lock();
			if (frame == null || frame.getWidth() != realView.getWidth() || frame.getHeight() != realView.getHeight()) {
				frame = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}
	}
}
