/*
 * Plays YouTube videos inside a web page shown in a WebView, and draws native playback controls
 * over that page. Native code drives the page by loading "javascript:" URLs such as loadVideoById,
 * playVideo, pauseVideo, seekTo, getDuration and getCurrentTime. The page answers through this
 * fragment, which is registered as JSInterface; those callbacks update the playing state and pass
 * UI work to the main thread. A video id requested before the page reports ready is held back and
 * sent once playerWebPageIsReady runs. The inner controls class owns the seek bar, time labels and
 * buttons; it polls the current time every second while a video plays, hides itself after 2.5
 * seconds, and switches the action bar and status bar when the orientation changes.
 */
package com.norlabex.android.ui.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.apache.commons.lang3.time.DurationFormatUtils;

import com.norlabex.android.R;
import com.norlabex.android.ui.activity.SongsListActivity;

public class ETWebViewFragment extends Fragment {

    /**
     * Each argument key is prefixed with the package name, so it is unlikely to clash with other
     * keys in the same Bundle.
     */
    private static final String ARG_VIDEO_YOUTUBE_ID = ETWebViewFragment.class.getPackage().getName() + ".arg_video_youtube_id";
    private static final String ARG_GOOGLE_API_KEY = ETWebViewFragment.class.getPackage().getName() + ".arg_google_api_key";
    private static final String ARG_THEME_RESOURCE_ID = ETWebViewFragment.class.getPackage().getName() + ".arg_theme_id";
    private static final String ARG_ENABLE_LOGGING = ETWebViewFragment.class.getPackage().getName() + ".arg_enable_logging";
    /**
     * Id waiting for the page to become ready, or null when nothing is pending; a later
     * loadVideoById call before readiness overwrites it, so only the newest id is replayed.
     */
    @Nullable
    private String youTubeVideoIdToLoad;
    /**
     * Last id actually sent to the page; used to reload the video after sharing and to highlight
     * the song when playback starts.
     */
    private String currentLoadedYouTubeVideoId;
    protected String youtubeId;
    /**
     * Written by onReturnVideoDuration and setSeekBarMax; for example a page duration of "213.5"
     * seconds is stored as 213500.
     */
    private int videoDurationInMilliSeconds;
    /**
     * Set by playerWebPageIsReady and never cleared in this class; while it is true, loadVideoById
     * sends ids to the page straight away instead of queueing them.
     */
    private boolean bPageIsLoaded = false;
    /**
     * Cleared by a main-frame load error and restored only by reload(); while it is false, every
     * readiness signal is ignored.
     */
    private boolean bWebViewSuccess = true;
    /**
     * Written from the page's callbacks and read by the play/pause button to choose between
     * pausing and playing.
     */
    private boolean bYouTubeVideoPlaying;

    public WebView mWebView;
    public View mParentView;
    public PlayerControlsPopupWindow playerControls;
    private Handler seekBarPositionHandler = new Handler();
    /**
     * Runs once each time scheduleSeekBarUpdate posts it, and a pending run is removed by
     * stopSeekBarUpdates; it does nothing once onDestroy has cleared the WebView reference.
     */
    private Runnable seekBarPositionRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWebView != null) {
                if (playerControls.getSeekBarMax() != videoDurationInMilliSeconds) {
                    playerControls.setSeekBarMax(videoDurationInMilliSeconds);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playerControls.setSeekBarPosition(videoDurationInMilliSeconds);
                    }
                });
            }
        }
    };

    /**
     * Reuses the fullscreen button's click handler, so a programmatic toggle follows the same
     * orientation rules as a tap; does nothing before onCreateView has built the controls.
     */
    public void toggleFullScreen() {
        if(playerControls != null && playerControls.fullscreenButton != null){
            playerControls.fullscreenButton.performClick();
        }
    }
    public static ETWebViewFragment newInstance(String youtubeId, String apiKey) {
        ETWebViewFragment fragment = new ETWebViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ETWebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_etweb_view, container, false);
        mParentView = view;
        // The controls are built from the inflated layout before the WebView is set up, because
        // their constructor binds listeners to views in that same layout.
        playerControls = new PlayerControlsPopupWindow(getContext(), view);
        mWebView = view.findViewById(R.id.webView);
        // JavaScript must be enabled for both the "javascript:" URLs sent below and the
        // JSInterface callbacks coming back.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without this, playback started by native calls such as loadVideoById or playVideo would
        // wait for a touch inside the page.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The page calls the @JavascriptInterface methods below as JSInterface.name(); WebView
        // delivers those calls on a background thread, which is why they post their UI work with
        // runOnUiThread or View.post.
        mWebView.addJavascriptInterface(this, "JSInterface");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v("Web Console", "onPageFinished");
                // On API 20 and above, a finished page counts as ready here; on API 19 and below
                // readiness arrives only through onPlayerReady.
                if (Build.VERSION.SDK_INT > 19) {
                    playerWebPageIsReady();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // This overload is delivered only from API 23 and covers every resource the page
                // requests; only a failed main frame marks the whole page as failed.
                if (request.isForMainFrame()) {
                    bWebViewSuccess = false;
                }
                super.onReceivedError(view, request, error);
            }
        });
        // The query carries the device API level and the current Unix time in seconds, so each
        // load requests a distinct URL.
        mWebView.loadUrl("https://www.video-player.example/app.html?androidVersion=" + Build.VERSION.SDK_INT + "&t=" + Long.toString(System.currentTimeMillis() / 1000L));
        // The first layout always assumes portrait; orientationChanged resizes the WebView later.
        resizeWebViewForOrientation(Configuration.ORIENTATION_PORTRAIT);

        return view;
    }

    public void scheduleSeekBarUpdate() {
        // Posts a single run after one interval. It does not repeat on its own.
        seekBarPositionHandler.postDelayed(seekBarPositionRunnable, PlayerControlsPopupWindow.SEEK_BAR_UPDATE_INTERVAL);
    }

    public void stopSeekBarUpdates() {
        seekBarPositionHandler.removeCallbacks(seekBarPositionRunnable);
    }

    /**
     * Expects a Configuration.ORIENTATION_* value; the controls are updated before the WebView is
     * resized.
     */
    public void orientationChanged(int newOrientation) {
        playerControls.onOrientationChanged(newOrientation);
        resizeWebViewForOrientation(newOrientation);
    }

    /**
     * Landscape fills the whole display; portrait leaves a 32dp margin and uses a 16:9 height. For
     * example, 1080 px wide at density 3.0 gives 1080 - 96 = 984 px, then 984 / 16 = 61 and 61 * 9
     * = 549 px. Integer division rounds the height down. Any other orientation value leaves both
     * sizes at 0.
     */
    public void resizeWebViewForOrientation(int orientation) {
        int newWebViewWidthInPixels = 0;
        int newWebViewHeightInPixels = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        // getActivity() is dereferenced, so this must only be called while the fragment is
        // attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newWebViewWidthInPixels = metrics.widthPixels;
            newWebViewHeightInPixels = metrics.heightPixels;
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            newWebViewWidthInPixels = metrics.widthPixels - dpToPx(32);
            newWebViewHeightInPixels = (newWebViewWidthInPixels / 16) * 9; // 16:9 ratio, maintaining the same width.
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newWebViewWidthInPixels, newWebViewHeightInPixels);
        mWebView.setLayoutParams(lp);
    }

    /**
     * The page's own ready signal, and the only one on API 19 and below; both routes meet in
     * playerWebPageIsReady.
     */
    @JavascriptInterface
    public void onPlayerReady() {
        Log.v("Web Console", "onPlayerReady");
        playerWebPageIsReady();
    }

    @JavascriptInterface
    public void onVideoEnded() {
        // When the host is SongsListActivity, a finished video moves straight on to the next song
        // in the list.
        bYouTubeVideoPlaying = false;
        if (getActivity() instanceof SongsListActivity) {
            ((SongsListActivity) getActivity()).onNextClick();
        }
    }

    @JavascriptInterface
    public void onVideoStarted() {
        bYouTubeVideoPlaying = true;
        // The page may still report after the fragment has left its activity.
        if (getActivity() == null) return;
        // Duration is requested once for each start, and the answer comes back through
        // onReturnVideoDuration. loadUrl is posted to the WebView so it runs on the WebView's
        // thread rather than the bridge thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:getDuration()");
            }
        });

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerControls.onVideoStarted();
            }
        });

    }

    @JavascriptInterface
    public void onVideoPaused() {
        bYouTubeVideoPlaying = false;
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerControls.onVideoPaused();
            }
        });
    }

    @JavascriptInterface
    public void onVideoBuffering() {

    }

    @JavascriptInterface
    public void onVideoCued() {

    }

    @JavascriptInterface
    public void onReturnVideoDuration(String returnValue) {
        // The page sends seconds as text; "213.5" becomes 213500 ms. Float.valueOf throws on text
        // that is not a number. The field is written before the attachment check, so it keeps the
        // value even when the fragment is detached.
        float durationInSeconds = Float.valueOf(returnValue);
        videoDurationInMilliSeconds = (int) (durationInSeconds * 1000);
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerControls.setSeekBarMax(videoDurationInMilliSeconds);
            }
        });
    }

    @JavascriptInterface
    public void onReturnVideoCurrentTime(String returnValue) {
        // Same conversion as the duration; setSeekBarPosition later drops any value outside
        // 0..max.
        float currentTimeInSeconds = Float.valueOf(returnValue);
        final int currentTimeInMilliSeconds = (int) (currentTimeInSeconds * 1000);
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerControls.setSeekBarPosition(currentTimeInMilliSeconds);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void destroyWebView() {
        if (getView() != null) {
            // Takes the WebView out of its container before destroying it; if the view hierarchy
            // is already gone, only destroy() runs. Must be called before onDestroy clears
            // mWebView.
            FrameLayout layout = getView().findViewById(R.id.web_view_youtube_player_fragment);
            layout.removeView(mWebView);
            mWebView.setFocusable(true);
            mWebView.clearHistory();
            mWebView.removeAllViews();
        }
        mWebView.destroy();
    }

    @Override
    public void onDestroy() {
        // After this, every path that checks mWebView for null does nothing, including the
        // current-time poll, which then stops rescheduling itself.
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (mWebView != null) {
                // The pause request is posted to the WebView's queue, so it runs after onPause has
                // returned.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:pauseVideo();");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * The id is placed between single quotes in the JavaScript call exactly as given.
     */
    public void loadVideoById(final String videoId) {
        if (bPageIsLoaded) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:loadVideoById('" + videoId + "');");
                    // The pending id is cleared and the current id recorded only when the posted
                    // call runs, not when loadVideoById returns.
                    youTubeVideoIdToLoad = null; // reset it to null after the current video has been loaded
                    currentLoadedYouTubeVideoId = videoId;
                }
            });
        } else {
            youTubeVideoIdToLoad = videoId;
        }
    }

    /**
     * Readiness is refused after a main-frame load error, so a queued video id stays pending until
     * reload() clears the error flag and the page finishes again. A successful call replays the id
     * saved by loadVideoById.
     */
    private void playerWebPageIsReady() {
        // Does nothing when the page failed to load, and then leaves any queued id pending.
        if (bWebViewSuccess) {
            bPageIsLoaded = true;
            if (youTubeVideoIdToLoad != null) {
                loadVideoById(youTubeVideoIdToLoad);
            }
        }
    }

    /**
     * @param youtubeId          - videoId for youTube video playlist
     * @param apiKey             - apiKey for googleApi
     * @param themeResourceId    - @StyleRes @Nullable Integer themeResourceId
     * @param enableDebugLogging - boolean flag to enable/disable the debug
     * @return ETWebViewFragment instance
     */
    public static ETWebViewFragment newInstance(@NonNull String youtubeId, @NonNull String apiKey, @Nullable @StyleRes Integer themeResourceId, boolean enableDebugLogging) {
        ETWebViewFragment frag = new ETWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_YOUTUBE_ID, youtubeId);
        args.putString(ARG_GOOGLE_API_KEY, apiKey);
        args.putBoolean(ARG_ENABLE_LOGGING, enableDebugLogging);

        // The theme key is written only when a theme is given, so a reader must treat a missing
        // key as "no theme".
        if (themeResourceId != null) {
            args.putInt(ARG_THEME_RESOURCE_ID, themeResourceId);
        }

        frag.setArguments(args);
        return frag;
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Uses the logical density. With densityDpi 480 and DENSITY_DEFAULT 160, 32dp becomes
        // round(32 * 3.0) = 96 px.
        return Math.round(dp * displayMetrics.density);
    }

    public void reload() {
        // The flag is cleared before reloading so the next onPageFinished or onPlayerReady can
        // mark the page ready; another main-frame error during the reload sets it false again.
        bWebViewSuccess = true; // reset this boolean var
        mWebView.reload();
    }

    /**
     * Binds to the views inside the fragment's own layout and listens to the seek bar; the fields
     * below track whether the controls are shown, whether the player is in fullscreen, and the
     * current button state.
     */
    private class PlayerControlsPopupWindow implements SeekBar.OnSeekBarChangeListener {
        /**
         * onProgressChanged uses mm:ss below 100 minutes and mmm:ss from 100 minutes on;
         * setSeekBarMax always uses mm:ss. With zero padding, 65000 ms shows as "01:05".
         */
        private static final String HUNDRED_MINUTES_FORMAT = "mmm:ss";
        private static final String LESS_THAN_HUNDRED_MINUTES_FORMAT = "mm:ss";
        /**
         * Period in milliseconds for both the current-time poll and scheduleSeekBarUpdate.
         */
        private static final int SEEK_BAR_UPDATE_INTERVAL = 1000;
        private static final int AUTO_HIDE_TIMEOUT_IN_MILLISECONDS = 2500;
        private static final int PLAY_BUTTON_LEVEL = 0;
        private static final int PAUSE_BUTTON_LEVEL = 1;
        private static final int REPLAY_BUTTON_LEVEL = 2;
        private boolean isEnabled;
        private int playPauseButtonState;
        private boolean bControlsShown = true;
        private boolean bInFullScreen = false;

        private SeekBar seekBar;
        private TextView elapsedTimeDisplay;
        private final TextView videoLengthDisplay;
        private ImageButton playPauseButton;
        private ImageButton nextButton;
        private ImageButton previousButton;
        private ImageButton fullscreenButton;
        private ImageButton backButton;
        private View popWindowView;
        /**
         * Set by the share button; it makes the next play/pause press reload the current video
         * instead of toggling it.
         */
        boolean reload = false;

        PlayerControlsPopupWindow(final Context context, final View view) {
            popWindowView = view;

            elapsedTimeDisplay = view.findViewById(R.id.elapsed_time);
            videoLengthDisplay = view.findViewById(R.id.total_time);
            seekBar = view.findViewById(R.id.scrubber);
            playPauseButton = view.findViewById(R.id.playPauseButton);
            nextButton = view.findViewById(R.id.nextButton);
            previousButton = view.findViewById(R.id.previousButton);
            fullscreenButton = view.findViewById(R.id.fullScreenButton);
            backButton = view.findViewById(R.id.backButton);
            seekBar.setOnSeekBarChangeListener(this);
            updatePopupViewSizes(getResources().getConfiguration().orientation);

            // The default drawable is applied only when the layout did not already give the button
            // an image.
            if (playPauseButton.getDrawable() == null) {
                playPauseButton.setImageResource(R.drawable.ic_play_pause_replay_default);
            }
            // The back button, shown only in fullscreen, leaves fullscreen through the fullscreen
            // button's own handler.
            view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fullscreenButton.performClick();
                }
            });


            // Tapping the controls area shows them and restarts the 2.5 s hide timer. The timer is
            // stopped first because removeCallbacks drops every pending hide, so two hides are
            // never queued at once.
            view.findViewById(R.id.youtube_player_controls).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showControls(true);
                    stopAutoHideRunner();
                    startAutoHideRunner();
                }
            });

            view.findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof SongsListActivity) {
                        ((SongsListActivity) getActivity()).shareSong();
                    }
                    // The flag is set whether or not the host is SongsListActivity.
                    reload = true;
                }
            });

            playPauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The hide timer is cancelled first, so a pause leaves the controls on screen;
                    // only the play branch starts it again.
                    stopAutoHideRunner();
                    // The first press after sharing pauses and then reloads the current video,
                    // passing the seek bar progress value as the second argument.
                    if (reload) {
                        reload = false;
                        // Progress is read on the main thread before posting and is in
                        // milliseconds, because setSeekBarMax sets the seek bar's max in
                        // milliseconds.
                        final int progress = seekBar.getProgress();
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:pauseVideo();");
                                mWebView.loadUrl("javascript:loadVideoById('" + currentLoadedYouTubeVideoId + "', " + progress + ");");
                            }
                        });
                    } else if (bYouTubeVideoPlaying) {
                        if (mWebView != null) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:pauseVideo();");
                                }
                            });
                        }
                        showControls(true);
                    } else {
                        if (mWebView != null) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:playVideo();");
                                }
                            });
                        }
                        startAutoHideRunner();
                    }
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof SongsListActivity) {
                        ((SongsListActivity) getActivity()).onNextClick();
                    }
                }
            });
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof SongsListActivity) {
                        ((SongsListActivity) getActivity()).onPreviousClick();
                    }
                }
            });


            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWebView != null) {

                        if (getActivity() instanceof SongsListActivity) {
                            ((SongsListActivity) getActivity()).orientationEventListener.disable();
                        }
                        // Every press first disables the host's orientation listener, then chooses
                        // one of three cases: landscape with auto-rotate on hands control to the
                        // sensor; landscape without auto-rotate forces portrait; portrait forces
                        // landscape and restarts the host's monitor if auto-rotate is on.
                        int orientation = getResources().getConfiguration().orientation;
                        // Reads the system auto-rotate setting, where 1 means rotation is on.
                        final int autoRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

                        if (autoRotation == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            //user wants to exit Full-Screen
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            if (autoRotation == 1 && getActivity() instanceof SongsListActivity) {
                                ((SongsListActivity) getActivity()).startMonitor(); // orientationEventListener : orientation listener will start again.
                            }
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            });
        }



        /*
         * Start / stop getting the current video time from the WebView.  This result
         * will come back to onReturnVideoCurrentTime().
         */
        private Handler getCurrentTimeHandler = new Handler();
        /**
         * Polls the page once per SEEK_BAR_UPDATE_INTERVAL and schedules itself again each time;
         * the chain ends when the activity is gone or finishing, when the WebView reference is
         * cleared, or when stopGetCurrentTimeRunner removes the pending run.
         */
        private Runnable getCurrentTimeRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && mWebView != null && getActivity().isFinishing() == false) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:getCurrentTime();");
                        }
                    });
                    getCurrentTimeHandler.postDelayed(getCurrentTimeRunnable, SEEK_BAR_UPDATE_INTERVAL);
                }
            }
        };

        void startGetCurrentTimeRunner() {
            // The first poll runs at once on the calling thread; the following polls go through
            // the handler.
            getCurrentTimeRunnable.run();
        }

        void stopGetCurrentTimeRunner() {
            getCurrentTimeHandler.removeCallbacks(getCurrentTimeRunnable);
        }


        /*
         * Auto-hide functionality
         */
        private Handler autoHideHandler = new Handler();
        private Runnable autoHideRunnable = new Runnable() {
            @Override
            public void run() {
                showControls(false);
            }
        };

        void startAutoHideRunner() {
            // Does not cancel an earlier pending hide, so callers call stopAutoHideRunner first.
            autoHideHandler.postDelayed(autoHideRunnable, AUTO_HIDE_TIMEOUT_IN_MILLISECONDS);
        }

        void stopAutoHideRunner() {
            autoHideHandler.removeCallbacks(autoHideRunnable);
        }


        /**
         * The flag changes at once, but the visibility changes are posted to playPauseButton so
         * they run on the main thread even when called from a page callback. The back button is
         * shown only in fullscreen but hidden in every case.
         */
        void showControls(boolean bShowControls) {
            if (bShowControls) {
                bControlsShown = true;
                playPauseButton.post(new Runnable() {
                    @Override
                    public void run() {
                        playPauseButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.VISIBLE);
                        fullscreenButton.setVisibility(View.VISIBLE);
                        videoLengthDisplay.setVisibility(View.VISIBLE);
                        elapsedTimeDisplay.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.VISIBLE);
                        if (bInFullScreen) {
                            backButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                bControlsShown = false;
                playPauseButton.post(new Runnable() {
                    @Override
                    public void run() {
                        playPauseButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        previousButton.setVisibility(View.GONE);
                        fullscreenButton.setVisibility(View.GONE);
                        videoLengthDisplay.setVisibility(View.GONE);
                        elapsedTimeDisplay.setVisibility(View.GONE);
                        seekBar.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                    }
                });
            }
        }

        void updatePopupViewSizes(int newOrientation) {
        }

        /**
         * Controls are always hidden first. Landscape counts as fullscreen: it hides the action
         * bar and the option row and turns the status bar black on API 21 and above. Any other
         * orientation restores them. The activity is cast to SongsListActivity without a check, so
         * it must be the host.
         */
        void onOrientationChanged(int newOrientation) {
            updatePopupViewSizes(newOrientation);
            showControls(false);
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                bInFullScreen = true;
                fullscreenButton.post(new Runnable() {
                    @Override
                    public void run() {
                        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_fullscreen_exit));
                    }
                });
                ((SongsListActivity) getActivity()).getSupportActionBar().hide();
                mParentView.findViewById(R.id.web_view_control_options).setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                }
            } else {
                bInFullScreen = false;
                fullscreenButton.post(new Runnable() {
                    @Override
                    public void run() {
                        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fullscreen_icon));
                    }
                });
                ((SongsListActivity) getActivity()).getSupportActionBar().show();
                mParentView.findViewById(R.id.web_view_control_options).setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                }

            }
        }

        void setSeekBarMax(int milliseconds) {
            // Keeps the outer field in step, so seekBarPositionRunnable's comparison with
            // getSeekBarMax matches.
            videoDurationInMilliSeconds = milliseconds; // save the milliseconds value for later.
            String timeFormat = LESS_THAN_HUNDRED_MINUTES_FORMAT;
            videoLengthDisplay.setText(DurationFormatUtils.formatDuration(milliseconds, timeFormat, true));
            seekBar.setMax(milliseconds);
        }

        int getSeekBarMax() {
            return seekBar.getMax();
        }

        void setPlayPauseButtonState(int state) {
            // Returns early while the fragment is detached, because loading the drawables needs
            // the activity.
            if (getActivity() == null || !isAdded()) return;

            switch (state) {
                case PlayPauseButtonState.PAUSE:
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause_24dp));
                    break;
                case PlayPauseButtonState.PLAY:
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_arrow_24dp));
                    break;
                case PlayPauseButtonState.REPLAY:
                    // The replay state changes the drawable's level instead of replacing the
                    // drawable.
                    playPauseButton.setImageLevel(REPLAY_BUTTON_LEVEL);
                    break;
            }
            playPauseButtonState = state;
        }

        public int getPlayPauseButtonState() {
            return playPauseButtonState;
        }

        void setSeekBarPosition(int milliseconds) {
            // Out-of-range values are dropped rather than clamped. For example, a current time of
            // 5000 ms that arrives before the duration exceeds the seek bar's default max of 100
            // and is ignored.
            if (milliseconds >= 0 && milliseconds <= seekBar.getMax()) {
                seekBar.setProgress(milliseconds);
            }
        }

        void setEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
            playPauseButton.setEnabled(isEnabled);
            seekBar.setEnabled(isEnabled);
        }

        // SeekBar.OnSeekBarChangeListener methods
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            String timeFormat = LESS_THAN_HUNDRED_MINUTES_FORMAT;
            // 6,000,000 ms is 100 minutes and switches to mmm:ss; 5,999,999 ms is 99 minutes and
            // stays mm:ss.
            final int progressInMinutes = progress / 60000;
            if (progressInMinutes >= 100) {
                timeFormat = HUNDRED_MINUTES_FORMAT;
            }
            elapsedTimeDisplay.setText(DurationFormatUtils.formatDuration(progress, timeFormat, true));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the user drags, scheduled seek bar updates and the hide timer are stopped, so
            // the controls stay visible.
            stopSeekBarUpdates();
            stopAutoHideRunner();
            showControls(true);
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            // Integer division cuts milliseconds down to whole seconds, for example 65,900 becomes
            // 65, so the seek lands on a whole second.
            final int seekToInSeconds = seekBar.getProgress() / 1000;
            if (mWebView != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:seekTo(" + seekToInSeconds + ");");
                    }
                });
            }
        }

        /**
         * Reached through runOnUiThread from onVideoPaused in the fragment: it stops polling and
         * keeps the controls visible with no hide timer.
         */
        void onVideoPaused() {
            setPlayPauseButtonState(PlayPauseButtonState.PLAY);
            stopGetCurrentTimeRunner();
            stopAutoHideRunner();
            showControls(true);
        }

        /**
         * Reached through runOnUiThread from onVideoStarted in the fragment: it starts polling and
         * a fresh 2.5 s hide timer, and tells the host which id is playing.
         */
        void onVideoStarted() {
            setPlayPauseButtonState(PlayPauseButtonState.PAUSE);
            startGetCurrentTimeRunner();
            stopAutoHideRunner();
            startAutoHideRunner();
            if (getActivity() instanceof SongsListActivity) {
                ((SongsListActivity) getActivity()).highlightSong(currentLoadedYouTubeVideoId);
            }
        }

        /**
         * These values are the same numbers as the *_BUTTON_LEVEL constants: pause 0, play 1,
         * replay 2.
         */
        private final class PlayPauseButtonState {
            static final int PAUSE = 0;
            static final int PLAY = 1;
            static final int REPLAY = 2;
        }
    }

}
