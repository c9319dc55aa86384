package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Host stand-in for the device's media decoder: Robolectric's MediaPlayer knows no media until it
 * is told, so MediaPlayer.create would return null. This gives every data source it is handed, the
 * app's raw sounds, media info of a short sound. Registered for every test in
 * robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

	public static final int SOUND_DURATION_MS = 200;

	@Override
	public void doSetDataSource(DataSource dataSource) {
		if (getMediaInfo(dataSource) == null) {
			addMediaInfo(dataSource, new MediaInfo(SOUND_DURATION_MS, 0));
		}
		super.doSetDataSource(dataSource);
	}
}
