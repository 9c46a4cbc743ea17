package com.galrafen.baopo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.baopo.activity.safetyofficer.ChoosePicture;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.standin.StandInServer;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the app under Robolectric against the stand-in server, one server on a
 * loopback port for the whole run, its state fresh for each test.
 */
@RunWith(AppTestSupport.Runner.class)
@Config(shadows = { AppTestSupport.DeviceGeocoder.class, AppTestSupport.RepliesReadInTurn.class })
public abstract class AppTestSupport {

	/**
	 * Starts the server before any sandbox exists, so the settings are set before an app class
	 * reads them. The server's classes and {@link Server} stay outside the sandboxes, so every
	 * test class, whatever its sandbox, talks to the same server.
	 */
	public static class Runner extends RobolectricTestRunner {
		/**
		 * Every test class builds its own runner, but Server.start() is idempotent, so only the
		 * first runner of the run creates the server.
		 */
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
			Server.start();
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Classes not acquired are loaded once by the runner's class loader instead of once
			// per sandbox. Without this, each sandbox would get its own Server class with server
			// still null.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.galrafen.baopo.standin")
					.doNotAcquireClass(Server.class.getName()).build();
		}
	}

	/** Holds the one server of the run. */
	public static class Server {
		/**
		 * Set once by start() and never cleared; each test resets its state instead.
		 */
		public static StandInServer server;

		public static synchronized void start() {
			// Synchronized with a null check, so two runners never start two servers.
			if (server == null) {
				// Port 0 takes any free port; getPort() then gives the one actually bound.
				server = new StandInServer(0);
				server.start();
				String url = "http://127.0.0.1:" + server.getPort() + "/";
				// Both settings get the same base URL, ending in a slash, and are set before any
				// app class can read them.
				System.setProperty("baopo.ip", url);
				System.setProperty("baopo.image.host", url);
			}
		}
	}

	// Copies the static reference when each test instance is built, which is after the runner has
	// started the server.
	protected StandInServer server = Server.server;

	@Before
	public void freshState() {
		// Server state, saved preferences and the location fix are reset in this order. Nothing
		// one test stored or removed is then seen by the next.
		server.reset();
		Application app = RuntimeEnvironment.getApplication();
		SpUtil.getSharePerference(app).edit().clear().commit();
		// A previous test may have taken the fix away with fix(false).
		fix(true);
		// a finger works the screens: the windows are in touch mode and lists keep no selection
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Lets the requests this test sent be answered within it, so that none reaches the next test. */
	@After
	public void answerPendingRequests() throws Exception {
		drain();
	}

	/** Lets every request sent so far be answered and its answer handled (the client runs one at a time). */
	protected void drain() throws Exception {
		// With one request thread, the empty task completes only after every request queued before
		// it. Idling then handles their answers. An answer may send a follow-up request, which the
		// next round catches. Requests sent during the third idle are not waited for.
		for (int i = 0; i < 3; i++) {
			requests().submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get(60, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Holds back the requests sent from now on until the returned latch counts down. */
	protected CountDownLatch holdRequests() throws Exception {
		// The task blocks the single request thread, so every request queued after it waits. If
		// the latch is never counted down, the thread moves on after 60 seconds.
		final CountDownLatch hold = new CountDownLatch(1);
		requests().submit(new Runnable() {
			@Override
			public void run() {
				try {
					hold.await(60, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		return hold;
	}

	/** The one thread that TwitterRestClient sends its requests on. */
	private static ExecutorService requests() throws Exception {
		return client().getThreadPool();
	}

	/** TwitterRestClient's HTTP client. */
	private static AsyncHttpClient client() throws Exception {
		// Reads the private static field by name. Renaming it in TwitterRestClient makes this
		// throw NoSuchFieldException.
		Field client = TwitterRestClient.class.getDeclaredField("client");
		client.setAccessible(true);
		// null because the field is static.
		return (AsyncHttpClient) client.get(null);
	}

	/** The device's geocoder: every fix lies at the same address, near two places. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the coordinates and maxResults: it always returns these two addresses, in
			// this order.
			List<Address> places = new ArrayList<Address>();
			for (String name : new String[] { "观山湖公园", "金阳客车站" }) {
				Address place = new Address(Locale.CHINA);
				place.setAddressLine(0, "贵州省贵阳市观山湖区");
				place.setFeatureName(name);
				places.add(place);
			}
			return places;
		}
	}

	/**
	 * A JSON reply is read on the main thread, in turn with the other messages, and not on a thread
	 * of its own: else drain() would not wait for it, and a test would race the reading.
	 */
	@Implements(AsyncHttpResponseHandler.class)
	public static class RepliesReadInTurn {
		@Implementation
		protected boolean getUsePoolThread() {
			return true;
		}
	}

	/** Starts the app's launcher activity, as Android does. */
	protected Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits resolution to the app itself. If no launcher activity resolves,
		// resolveActivity returns null and the next line throws.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// start() reads the component's class name, so the resolved name has to be set on the
		// intent.
		main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		return start(main);
	}

	/** Logs in through the login screen with the seed password; returns the role's home, resumed. */
	protected Activity login(String user) throws Exception {
		Activity login = launch();
		type(login, R.id.user_name, user);
		type(login, R.id.password, "123456");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(finishing(login));
		// The login screen finishes and starts the role's home; that started intent is taken off
		// the queue and built.
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Builds and resumes the activity started last, which must be of the given class. */
	protected <T extends Activity> T next(Class<T> type) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity removes the intent from the queue, so each call consumes one
		// started activity, in the order they were started.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return type.cast(start(intent));
	}

	private Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume. The idle then runs work it
		// posted.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock: now + 10000 ms, ten seconds. The condition is first checked
		// after one idle, so work already posted counts.
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			assertTrue("timed out waiting; latest toast: " + toast(), System.currentTimeMillis() < end);
			// The sleep gives the request thread time to answer between idles.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Types the text into the EditText with the given id. */
	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Text of the TextView with the given id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Text of the TextView with the given id inside this view (a row). */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	protected static Callable<Boolean> shows(final TextView view, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		};
	}

	protected Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// toast() is null before any toast; equals(null) is then false rather than
				// throwing.
				return text.equals(toast());
			}
		};
	}

	/** Rows of an XListView (header and footer left out). */
	protected static ListAdapter rows(ListView list) {
		// The cast holds only when the list has a header or footer, since ListView wraps its
		// adapter in a HeaderViewListAdapter only then.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** True once the list shows this many rows (header and footer left out). */
	protected static Callable<Boolean> rowCount(final ListView list, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount() of the wrapping adapter includes header and footer views, so they are
				// subtracted.
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		};
	}

	/** Taps an XListView's footer (load the next page). */
	protected static void loadMore(ListView list) {
		// The footer is the last adapter position; a null convertView makes getView build it
		// afresh.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** A long pull on an XListView's header (refresh). */
	protected static void pull(ListView list) {
		// All three events share one timestamp. The move goes from y 10 to y 800, a pull of 790
		// pixels.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	/** Text of the latest toast. */
	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers the dialog shown last, yes or no, and returns its message. */
	protected String answer(boolean yes) {
		// The cast throws if the latest dialog is not an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// String.valueOf turns a dialog with no message into "null" instead of throwing.
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the click's consequences before the message is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Taps the row of this XListView whose view with the given id shows the text, loading more pages as needed. */
	protected void tap(final ListView list, int id, String text) throws Exception {
		// At least one data row must be shown before searching.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		while (true) {
			// count is kept so the wait below can tell when the next page has arrived.
			final int count = list.getAdapter().getCount();
			for (int i = list.getHeaderViewsCount(); i < count - list.getFooterViewsCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (text.equals(text(row, id))) {
					row.performClick();
					return;
				}
			}
			View more = list.getAdapter().getView(count - 1, null, list).findViewById(R.id.xlistview_footer_content);
			// A hidden footer means there are no more pages. The test then fails with the text
			// instead of loading forever.
			assertEquals("no row shows " + text, View.VISIBLE, more.getVisibility());
			loadMore(list);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// If the next page adds no rows, this wait fails after ten seconds.
					return list.getAdapter().getCount() > count;
				}
			});
		}
	}

	/** Gives the device its location fix back, or takes it away. */
	protected void fix(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(26.647);
		fix.setLongitude(106.630);
		// Stamped with the current time on every call, so the fix never looks old.
		fix.setTime(System.currentTimeMillis());
		// null removes the GPS provider's last known location; other providers are left alone.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? fix : null);
	}

	/** Takes a photo in ChoosePicture, opened by this button, and hands its upload back to the caller. */
	protected void photo(Activity caller, int button) throws Exception {
		caller.findViewById(button).performClick();
		ChoosePicture choose = next(ChoosePicture.class);
		choose.findViewById(R.id.item_popupwindows_camera).performClick();
		Intent capture = shadowOf(choose).getNextStartedActivityForResult().intent;
		// Writes a small file at the output URI the app asked for, so a photo file exists when the
		// result comes back.
		FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(new byte[] {1, 2, 3});
		out.close();
		// The result carries no data; the app has to read the photo from the output path it chose.
		shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);
		choose.findViewById(R.id.safetyofficer_choose_picture_confirm).performClick();
		waitFor(finishing(choose));
		// Activities here do not pass results to each other, so ChoosePicture's result is handed
		// to the caller by hand. It is matched to the caller's pending for-result intent.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/** Takes the device's network away (each request then fails at once, as with no connection), or gives it back. */
	protected void network(boolean on) throws Exception {
		AsyncHttpClient client = client();
		if (on) {
			// Dropping the proxy restores direct connections, and retries go back to the library
			// defaults.
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		} else {
			// Binding and closing a loopback port leaves a port that refuses connections. With the
			// proxy there and no retries, every request fails at once.
			ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			closed.close();
			client.setProxy("127.0.0.1", closed.getLocalPort());
			client.setMaxRetriesAndTimeout(0, 0);
		}
	}
}
