/*
 * Loads the statistics of one forum module on a background task and shows them as rows on a card,
 * or shows an empty view when nothing comes back. onCreate keeps the application context.
 * onCreateView inflates a dark or light layout. onActivityCreated reads the module id, looks up
 * the module, hides both result views and starts a StatisticsTask. That task shows the progress
 * bar, gets the statistics, and then builds one card row per count that is present before fading
 * the bar out. The refresh menu item and an activity result with request code 111 both run a new
 * task, which rebuilds the card.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumDataManager.ServiceResult;
import com.wellaren.model.StatisticsItem;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fixed.matches.app.R;

import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Hides the progress bar only once the fade-out animation ends, so it does not vanish before
     * the fade has played. GONE also frees its layout space.
     */
    class FadeOutListener implements Animation.AnimationListener {
        private ProgressBar progressBar;
    
        public FadeOutListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }
    
        @Override
        public void onAnimationEnd(Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }
    
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    
        @Override
        public void onAnimationStart(Animation animation) {
        }
    
    }
    /**
     * onPostExecute assigns items before calling init(), because initChildren iterates items to
     * build the rows. rows holds the list returned from the last build.
     */
    public final class StatisticsCard extends CardWithList {
        private List<CardWithList.ListObject> rows;
        List<StatisticsItem> items;
        
        /**
         * Header with an optional icon loaded from imageUrl and a title coloured to match the
         * theme.
         */
        public final class CardHeader extends it.gmariotti.cardslib.library.internal.CardHeader {
            public String imageUrl;

            public CardHeader(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (iconView != null) {
                        // TextUtils.isEmpty treats both null and "" as empty, and either one hides
                        // the icon.
                        if (TextUtils.isEmpty(this.imageUrl)) {
                            iconView.setVisibility(View.GONE);
                        } else {
                            try {
                                // Passing the old controller lets Fresco reuse it when the header
                                // is bound again. A failure, such as a bad URI, is logged and
                                // leaves the icon as it was.
                                iconView.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.imageUrl)).build())
                                        .setTapToRetryEnabled(false)
                                        .setOldController(iconView.getController())
                                        .build());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }

                    TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
                    if (titleView != null) {
                        titleView.setText(this.mTitle);
                        // Only the exact value "DARK" selects the dark title colour; any other
                        // value uses the light one.
                        if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
                            titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else
                            titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
       }
        
        /**
         * One displayed row: a label, an already formatted value string and a drawable resource
         * for its icon.
         */
        public final class StatisticsRow extends CardWithList.DefaultListObject {
            public String label;
            public String value;
            public int iconRes;

           public StatisticsRow(it.gmariotti.cardslib.library.internal.Card parent) {
                super(parent);

                // Show the full value when a row is clicked, since long values are truncated in the list
                setOnItemClickListener(new CardWithList.OnItemClickListener() {
                      @Override
                      public final void onItemClick(CardWithList.ListObject listObject) {
                         // The cast holds because initChildren creates only StatisticsRow
                         // children. The toast shows the untruncated value.
                         StatisticsRow statisticsRow  = (StatisticsRow) listObject;
                         Toast.makeText(appContext, statisticsRow.value, Toast.LENGTH_LONG).show();
                       }
                });
            }
        }
       
        public StatisticsCard(Context context) {
            super(context);
        }
        
        @Override
        public final int getChildLayoutId() {
            // The row layout follows the same "DARK" test as the header and the fragment layout.
            if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK"))
                return R.layout.forum_statistics_cardwithlist_item_dark;
            else
                return R.layout.forum_statistics_cardwithlist_item_light;
        }
        
        @Override
        protected final void initCard() {
           this.setShadow(false);
        }

        @Override
        protected final List<CardWithList.ListObject> initChildren() {
             // The row list is rebuilt on each call, one row per item in list order, and every row
             // gets the same list icon.
             rows = new ArrayList<CardWithList.ListObject>();

             for (StatisticsItem item : items) {
                 StatisticsRow row = new StatisticsRow(this);
	             row.label = item.label;
	             row.value = item.value;
	             row.iconRes = R.drawable.ic_view_list_grey600_18dp;
	             rows.add(row);
             }

             return rows;
        }
        
        @Override
        public final View setupChildView(CardWithList.ListObject listObject, View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            StatisticsRow row = (StatisticsRow) listObject;
            label.setText(row.label);
            // Values over 20 characters keep their first 19 characters plus "...". For example,
            // "1,234,567,890,123,456" (21 characters) shows as "1,234,567,890,123,4...", while a
            // value of exactly 20 characters is shown whole.
            if (row.value.length() > 20)
                value.setText(row.value.substring(0, 19) + "...");
            else
                value.setText(row.value);
            icon.setImageResource(row.iconRes);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }
        
        @Override
        protected final CardHeader initCardHeader() {
            // The title comes from a string resource. getString belongs to the enclosing fragment,
            // so this needs the fragment to be attached.
            CardHeader header = new CardHeader(mContext);
            header.mTitle = getString(R.string.statistics);
            return header;
        }
    }
    
    /**
     * Loads statistics off the main thread. The refresh menu reads its status to avoid starting a
     * second run while one is unfinished.
     */
    private final class StatisticsTask extends BaseAsyncTask {
        @Override
        protected Object doInBackground() {
            return loadStatistics();
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Object result) {
        	// doInBackground returns Object, so the cast recovers the type that loadStatistics
        	// produced. The result may be null.
        	@SuppressWarnings("unchecked")
        	ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;
            
        	// The fragment may have been detached while the task ran. Without this check,
        	// getString and the view updates below would fail.
        	if (isAdded()) {

	        	if (serviceResult != null && serviceResult.success && serviceResult.data != null) {
	        		// DecimalFormat with no arguments uses the default locale's grouping, so in an
	        		// English locale 12345 becomes "12,345".
	        		DecimalFormat df = new DecimalFormat();
	                
	        		List<StatisticsItem> statisticsItems = new ArrayList<StatisticsItem>();
	        		
	        		// Each count becomes a row only if it is non-null. The rows keep a fixed
	        		// order: threads, posts, members, active members, total online and guests
	        		// online.
	        		if (serviceResult.data.totalThreads != null) {
	        			StatisticsItem item = new StatisticsItem();
	        			item.label = getString(R.string.total_threads);
	        			item.value = df.format(serviceResult.data.totalThreads);
	        			statisticsItems.add(item);
	        		}
	        		
	        		if (serviceResult.data.totalPosts != null) {
	        			StatisticsItem item = new StatisticsItem();
	        			item.label = getString(R.string.total_posts);
	        			item.value = df.format(serviceResult.data.totalPosts);
	        			statisticsItems.add(item);
	        		} 
	        		
	        		if (serviceResult.data.totalMembers != null) {
	        			StatisticsItem item = new StatisticsItem();
	        			item.label = getString(R.string.total_members);
	        			item.value = df.format(serviceResult.data.totalMembers);
	        			statisticsItems.add(item);
	        		}
	        		
	        		if (serviceResult.data.activeMembers != null) {
	        			StatisticsItem item = new StatisticsItem();
	        			item.label = getString(R.string.active_members);
	        			item.value = df.format(serviceResult.data.activeMembers);
	        			statisticsItems.add(item);
	        		}
	        		if (serviceResult.data.totalOnline != null) {
	        			StatisticsItem item = new StatisticsItem();
	        			item.label = getString(R.string.total_online);
	        			item.value = df.format(serviceResult.data.totalOnline);
	        			statisticsItems.add(item);
	        		}
	        		if (serviceResult.data.guestOnline != null) {
	        			StatisticsItem item = new StatisticsItem();
	        			item.label = getString(R.string.guest_online);
	        			item.value = df.format(serviceResult.data.guestOnline);
	        			statisticsItems.add(item);
	        		}
	        		
	        		
	        		// If every count is null, the list stays empty and the empty view is shown
	        		// instead of a blank card.
	        		if (statisticsItems.size() > 0) {
		        		StatisticsCard card = new StatisticsCard(appContext);
		    	        card.items = statisticsItems;
		    	        card.init();

		                // The first successful load sets a card, and later loads replace it in the
		                // same view.
		                if (statisticsCard.getCard() == null)
		                    statisticsCard.setCard(card);
		                else
		                	statisticsCard.replaceCard(card);
		                statisticsCard.setVisibility(View.VISIBLE);
		                emptyView.setVisibility(View.GONE);
		    		}
		    		else {
		    			statisticsCard.setVisibility(View.GONE);
		        		emptyView.setVisibility(View.VISIBLE);
		    		}
	        		
	        		
	        	} else {
	        		// A failed or null result shows the empty view. The toast appears only when
	        		// the service supplied a non-empty message.
	        		statisticsCard.setVisibility(View.GONE);
	        		emptyView.setVisibility(View.VISIBLE);
		            if (serviceResult != null && serviceResult.message != null && serviceResult.message.length() > 0)
		            	Toast.makeText(getActivity(), serviceResult.message, Toast.LENGTH_LONG).show();
	        	}
	    
	        	// The fade-out runs after both success and failure. getView is checked because the
	        	// view can be destroyed while the fragment is still added, and any other exception
	        	// is logged.
	        	try {
		        	if (getView() != null) {
		        		ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
			            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
			            animation.setAnimationListener(new FadeOutListener(progressBar));
			            progressBar.startAnimation(animation);
		        	}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
        	}
        }

        @Override
        protected void onPreExecute() {
            try {
            	// If the view is not there yet, the resulting exception is logged and the bar
            	// simply stays as the layout defines it.
            	ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
            	progressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
        }
        
        /**
         * Any exception is logged and leaves the result null, and onPostExecute treats null as the
         * empty case. That includes the case where the module lookup in onActivityCreated returned
         * null.
         */
        private ServiceResult<ForumStatistics> loadStatistics() {
            ServiceResult<ForumStatistics> serviceResult = null;
            try {
                // A fetch is requested only when the module has no statistics yet. Either way, the
                // result is read back through getStatistics.
                if (forumModule.statistics == null)
                	appContext.forumManager.fetchStatistics(moduleId);
                serviceResult = appContext.forumManager.getStatistics(moduleId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            return serviceResult;
        }
    }

 
	/**
	 * Both views are found in onActivityCreated. statisticsTask is the most recently started load,
	 * and forumModule is the module looked up by moduleId.
	 */
	private CardViewNative statisticsCard;
	private TextView emptyView;
	protected ApplicationContext appContext;
	protected long moduleId;
	private StatisticsTask statisticsTask;
	private ForumModule forumModule;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The application context is cast to the app's own type. The card, header and task all
        // reach configuration and the forum manager through it.
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view;
        if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK"))
        	view =  inflater.inflate(R.layout.forum_statistics_dark, null);
        else
        	view =  inflater.inflate(R.layout.forum_statistics_light, null);
		
        return view;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // A missing ARG_MODULE_ID key makes Bundle.getLong return 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumModule = appContext.forumManager.getForumModule(moduleId);
        
        // Views are looked up through the activity rather than through this fragment's root view.
        this.statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // Both the card and the empty view stay hidden until the first task decides which one to
        // show.
        statisticsCard.setVisibility(View.GONE);
        this.emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		
		statisticsTask = new StatisticsTask();
    	statisticsTask.execute();
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            // refresh
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            // The white icon is used only where white contrasts with the bar, else the black one;
            // a parse error leaves the menu default.
            if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.appConfig.ActionBarBgColor)) == Color.WHITE) {
            	refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
            	refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Taps during an unfinished load are ignored. A new task starts only when none
                // exists or the previous one has reached FINISHED.
                if (this.statisticsTask == null || this.statisticsTask.status == BaseAsyncTask.TaskStatus.FINISHED) {
                	this.statisticsTask = new StatisticsTask();
                	this.statisticsTask.execute();
                }
                break;
        }

        // The refresh item is handled here, but the call still falls through to the superclass,
        // whose return value is used.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 111 starts a new load whatever the resultCode is. Unlike the refresh
            // menu, it does not check whether a task is already running.
            case 111:
            	this.statisticsTask = new StatisticsTask();
            	this.statisticsTask.execute();
                break;
        }
    }
}
