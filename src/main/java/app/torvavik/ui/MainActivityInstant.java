/*
 * Runs a swipe-card screen. After a location lookup reports back through onLocationResult,
 * setupCardStack builds a CardStackView and sends a profile request with a country code.
 * ProfileResultHandler and ProfileLoadRunnable receive the result and parse it, then
 * loadProfilePhotos preloads images with Glide and counts them with CountdownCallback before
 * onCardsLoaded appends the cards to CardStackAdapter. Each card cross-fades between two image
 * views as thumbnails in its PhotoStripAdapter are tapped. Left and right swipes are gathered in
 * cachedCards and submitted in onPause, a released upward drag opens billing, and a local
 * broadcast receiver or new intents open match screens.
 */
package app.torvavik.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.BaseRequest;
import api.ShowLikeRequest;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatProfileCache;
import app.ads.ClickHandler;
import app.ads.SessionManager2;
import app.ads.TaskRunner;

import app.callbacks.ActionClickListener;
import app.callbacks.ConsumeTouchListener;
import app.callbacks.CursorObserver;
import app.callbacks.DialogClickListener;
import app.callbacks.LiveDataObserver;
import app.callbacks.ResultUiRunnerCallback;
import app.callbacks.ViewAnimRunnable;

import app.chat.AppUtils;
import app.chat.ProfileOpener;

import app.dialog.BlockReportDialog;
import app.dialog.CancelClickListener2;

import app.listeners.DispatchClickListener;
import app.listeners.ViewClickDispatcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.ResultCallback;

import clicks.DismissClickListener;

import handlers.ConfirmClickListener;




import promo.CardItem;
import promo.ChatUser;
import promo.Group;

import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.Direction;

import com.melrabex.chatroulette.structs.MyLocation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;

import common.customview.FindCardAnimView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivityInstant extends AppCompatActivity implements CardStackListener {
  
  public static final int ZERO = 0;
  private static final class EarlyFadeInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float f) {
      // Inputs strictly between 0 and 0.6 are multiplied by five, so 0.1 gives 0.5 and 0.2 gives
      // 1.0. At 0 or below, and from 0.6 upward, the result is 1. The card overlays in
      // setupCardStack and the looping fade in runFadeLoop both use it.
      return ((f <= 0.0f || f >= 0.6f) ? 1.0f : f * 5.0f);
    }
  }
  // Reports success once every expected load has counted down, or failure on the first error.
  static final class CountdownCallback {
    /**
     * Makes the callback fire at most once. After a success or a failure, every later countDown or
     * failNow call returns at once.
     */
    private boolean finished = false;
    private int remaining;
    private final ResultUiRunnerCallback callback;
    
    public CountdownCallback(int count, ResultUiRunnerCallback resultCallback) {
      remaining = count;
      callback = resultCallback;
    }
    
    /**
     * Ends the countdown with result code 195 straight away, however many loads are still
     * outstanding.
     */
    public final void failNow(Object data) {
      if (finished) {
        return;
      }
      finished = true;
      callback.onResult(195, data);
    }
    
    public final void countDown(Object data) {
      if (finished) {
        return;
      }
      // With a starting count of 0 the first call drops remaining to -1, which still passes the
      // check, so an empty batch succeeds on its first countDown. loadProfilePhotos relies on this
      // when the cards have no photos.
      remaining -= 1;
      if (remaining <= 0) {
        finished = true;
        callback.onResult(0, data);
      }
    }
  }
  
  /**
   * Publishes one LiveData total: the row count of one cursor loader plus the row count of the
   * other, merged in a MediatorLiveData. The observers are registered with indexes 0 and 1.
   */
  public static class UnreadCountViewModel extends androidx.lifecycle.AndroidViewModel {
    private MessageActivity.ChatsLiveData chatLoader;
    private MessageActivity.RequestsLiveData likeLoader;
    private androidx.lifecycle.MediatorLiveData<Integer> unreadCount;
    public final androidx.lifecycle.LiveData<Integer> getUnreadCount() {
      return unreadCount;
    }
    public UnreadCountViewModel(Application application) {
      super(application);
      chatLoader = new MessageActivity.ChatsLiveData(application);
      likeLoader = new MessageActivity.RequestsLiveData(application);
      unreadCount = new androidx.lifecycle.MediatorLiveData<>();
      // Both loaders feed the same mediator, so each published value is rebuilt from both cursors,
      // not only from the one that changed.
      unreadCount.addSource(chatLoader, new CursorObserver(this, 0));
      unreadCount.addSource(likeLoader, new LiveDataObserver(this, 1));
    }
    public static void onChatCursorChanged(UnreadCountViewModel viewModel, Cursor cursor) {
      // Adds the new cursor to the other loader's current cursor. For example, 3 rows here and 2
      // there publish 5. LiveData.setValue must be called on the main thread.
      Integer i = countRows(cursor) + countRows((Cursor) viewModel.likeLoader.getValue());
      viewModel.unreadCount.setValue(i);
    }
    /**
     * Mirror of onChatCursorChanged with the two loaders swapped, so either source changing yields
     * the same total.
     */
    public static void onLikeCursorChanged(UnreadCountViewModel viewModel, Cursor cursor) {
      Integer i = countRows(cursor) + countRows((Cursor) viewModel.chatLoader.getValue());
      viewModel.unreadCount.setValue(i);
    }
    /**
     * A null or closed cursor counts as zero, so a loader that has not delivered yet adds nothing
     * to the total.
     */
    private static int countRows(Cursor cursor) {
      if (cursor != null && !cursor.isClosed()) {
        return cursor.getCount();
      }
      return 0;
    }
    @Override
    protected final void onCleared() {
      // The sources are detached before their cursors are closed, so no observer can recompute the
      // count from a cursor this method is closing.
      androidx.lifecycle.MediatorLiveData<Integer> count = unreadCount;
      androidx.lifecycle.LiveData chatData = chatLoader;
      count.removeSource(chatData);
      androidx.lifecycle.LiveData likeData = likeLoader;
      count.removeSource(likeData);
      Cursor chatCursor = (Cursor) chatData.getValue();
      if (chatCursor != null && !chatCursor.isClosed()) {
        chatCursor.close();
      }
      Cursor likeCursor = (Cursor) likeData.getValue();
      if (likeCursor != null && !likeCursor.isClosed()) {
        likeCursor.close();
      }
    }
  }
  
  public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final RoundedImageView photoView;
    public PhotoViewHolder(View view) {
      super(view);
      photoView = view.findViewById(android.R.id.icon);
    }
  }
  
  public static final class CardViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView distanceView;
    public TextView ageView;
    public final TextView astroView;
    public final ImageView photoViewA;
    public final ImageView photoViewB;
    public final ImageView loadingView;
    public final RecyclerView photoList;
    private final View superlikeHighlight;
    private final View superlikeStar;
    private final TextView superlikeText;
    /**
     * True when photoViewB is the front image and photoViewA the back one. onBindViewHolder and
     * switchPhoto both read it, and switchPhoto inverts it after each cross-fade.
     */
    public boolean flipped = true;
    public PhotoStripAdapter photoAdapter;
    public final View rewindButton;
    private final View tagView;
    /**
     * Shows or hides the highlight, star, text and tag together. i is the profile's gender code: 1
     * selects the female wording, and 0 or any other value the male wording.
     */
    public final void bindSuperLike(int i, boolean superLike) {
      View tag = this.tagView;
      View star = this.superlikeStar;
      View highlight = this.superlikeHighlight;
      TextView text = this.superlikeText;
      if (superLike) {
        highlight.setVisibility(0);
        star.setVisibility(0);
        text.setVisibility(0);
        tag.setVisibility(0);
        if (i == 0) {
          text.setText(R.string.got_super_like_male);
        } else if (i == 1) {
          text.setText(R.string.got_super_like_female);
        } else {
          text.setText(R.string.got_super_like_male);
        }
      } else {
        highlight.setVisibility(8);
        star.setVisibility(8);
        text.setVisibility(8);
        tag.setVisibility(8);
      }
    }
    public CardViewHolder(View view) {
      super(view);
      nameView = view.findViewById(R.id.tv_name);
      distanceView = view.findViewById(R.id.tv_distance);
      ageView = view.findViewById(R.id.tv_age);
      astroView = view.findViewById(R.id.tv_astro);
      photoViewA = view.findViewById(android.R.id.icon1);
      photoViewB = view.findViewById(android.R.id.icon2);
      loadingView = view.findViewById(R.id.loading_iv);
      photoList = view.findViewById(R.id.photo_list);
      view.getContext();
      // The thumbnail strip scrolls horizontally and is not reversed. Its adapter is attached
      // later, in CardStackAdapter.onCreateViewHolder.
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), 0, false);
      RecyclerView recyclerView = photoList;
      recyclerView.setLayoutManager(linearLayoutManager);
      rewindButton = view.findViewById(R.id.rewind_button);
      superlikeHighlight = view.findViewById(R.id.superlike_highlight);
      superlikeStar = view.findViewById(R.id.iv_superlike_star);
      superlikeText = view.findViewById(R.id.tv_superlike);
      tagView = view.findViewById(R.id.iv_tag);
      LinearLayout linearLayout = view.findViewById(R.id.top_overlay_guide);
      LinearLayout linearLayout2 = view.findViewById(R.id.left_overlay_guide);
      LinearLayout linearLayout3 = view.findViewById(R.id.right_overlay_guide);
    }
  }
  
  /**
   * Thumbnail row for one card. photoUrls holds the card's photo list and selectedPhoto the index
   * of the thumbnail with the selected border. setPhotos and onPhotoClicked keep selectedPhoto
   * equal to the card's photoIndex.
   */
  public static final class PhotoStripAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final MainActivityInstant activity;
    private PhotoSelectionListener selectionListener;
    private final ArrayList<String> photoUrls = new ArrayList<>(8);
    private int selectedPhoto;
    public interface PhotoSelectionListener {
    }
    public PhotoStripAdapter(MainActivityInstant activity, PhotoSelectionListener selectionListener) {
      this.activity = activity;
      inflater = LayoutInflater.from(activity);
      this.selectionListener = selectionListener;
    }
    /**
     * The selection listener is cast to CardPhotoCallback, the type
     * CardStackAdapter.onCreateViewHolder passes in, which carries the owning card holder and
     * adapter. A position of -1 means the holder is no longer bound and is ignored, as is a tap on
     * the thumbnail already selected.
     */
    public static void onPhotoClicked(PhotoStripAdapter adapter, PhotoViewHolder viewHolder) {
      int adapterPosition = viewHolder.getBindingAdapterPosition();
      if (adapterPosition != -1 && adapterPosition != adapter.selectedPhoto) {
        String str = adapter.photoUrls.get(adapterPosition);
        CardPhotoCallback cardPhotoCallback = (CardPhotoCallback) adapter.selectionListener;
        CardViewHolder cardViewHolder = cardPhotoCallback.holder;
        int adapterPosition2 = cardViewHolder.getBindingAdapterPosition();
        // The selection moves only when switchPhoto really changed the card's photo. A full rebind
        // then redraws every thumbnail's border color.
        if (cardPhotoCallback.adapter.switchPhoto(cardViewHolder, adapterPosition2, adapterPosition)) {
          adapter.selectedPhoto = adapterPosition;
          adapter.notifyDataSetChanged();
        }
      }
    }
    @Override
    public final int getItemCount() {
      ArrayList<String> list = photoUrls;
      // One photo hides the strip entirely, and at most six thumbnails are shown: 1 photo gives 0
      // items, 4 give 4, 9 give 6.
      return Math.min(6, list.size() <= 1 ? 0 : list.size());
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder y_2, int i) {
      RoundedImageView roundedImageView = ((PhotoViewHolder) y_2).photoView;
      // Thumbnails load the buildFilterUrl form of each photo, while the card's main view loads
      // the toLargeName form.
      com.bumptech.glide.Glide.with(roundedImageView).load(ChatMessageUtils.buildFilterUrl(photoUrls.get(i))).into(roundedImageView);
      int color = i == selectedPhoto ? R.color.click_picmarkView_selected : R.color.click_picmarkView_normal;
      roundedImageView.setBorderColor(androidx.core.content.ContextCompat.getColor(activity, color));
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
      MainActivityInstant mainActivityInstant = activity;
      int availableWidth = AppUtils.getScreenWidth(mainActivityInstant) - AppUtils.dpToPx(mainActivityInstant, 120);
      int height = group.getHeight();
      // The side of each square is the smaller of the strip height (60dp while the strip is not
      // laid out yet) and one sixth of the screen width minus 120dp. Example on a 1080px screen at
      // density 3: (1080 - 360) / 6 = 120px against 180px, so squares are 120px.
      int size = Math.min(height == 0 ? AppUtils.dpToPx(mainActivityInstant, 60) : height, availableWidth / 6);
      ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(size, size);
      marginLayoutParams.leftMargin = (marginLayoutParams.rightMargin = AppUtils.dpToPx(mainActivityInstant, 2));
      View inflate = inflater.inflate(R.layout.item_photo, group, false);
      inflate.setLayoutParams(marginLayoutParams);
      PhotoViewHolder photoViewHolder = new PhotoViewHolder(inflate);
      float f = (float) size;
      // For that 120px square the border is 7.5px and the corner radius 15px. Both have a floor of
      // 2px for very small squares.
      float borderWidth = Math.max(f / 16.0F, 2.0F);
      RoundedImageView roundedImageView = photoViewHolder.photoView;
      roundedImageView.setBorderWidth(borderWidth);
      roundedImageView.setCornerRadius(Math.max(f / 8.0F, 2.0F));
      inflate.setOnClickListener(new ViewClickDispatcher(this, 7, photoViewHolder));
      return photoViewHolder;
    }
    public final void setPhotos(int i, List list) {
      ArrayList<String> arrayList = photoUrls;
      arrayList.clear();
      // A null or empty list clears the strip. selectedPhoto is set in every case, so the border
      // matches the card's photoIndex on the next bind.
      if (list != null && list.size() > 0) {
        arrayList.addAll(list);
      }
      selectedPhoto = i;
      notifyDataSetChanged();
    }
  }
  
  /**
   * Adapter for the swipe stack. profiles holds the CardItem objects appended by onCardsLoaded,
   * and each holder gets its own PhotoStripAdapter wired back to this adapter through
   * CardPhotoCallback. userLocation feeds the distance text, and pendingCallback defers a
   * swipe-mode update until position 0 is bound.
   */
  public static final class CardStackAdapter extends RecyclerView.Adapter {
    private com.facebook.login.m_2 pendingCallback = null;
    private final MainActivityInstant activity;
    private final LayoutInflater inflater;
    private final CardActionListener listener;
    private MyLocation userLocation;
    /**
     * onCardSwiped and swipeLeftById index this list by the layout manager's top position, so its
     * order must match the stack.
     */
    public final ArrayList profiles = new ArrayList<>(100);
    /**
     * Opens the block and report dialog for the card behind the tapped report button. It passes
     * the card's uid and name, and a ClickResultCallback holding the same uid.
     */
    public static void showReportDialog(CardStackAdapter adapter, CardViewHolder cardViewHolder) {
      int adapterPosition = cardViewHolder.getBindingAdapterPosition();
      CardItem cardItem = (CardItem) adapter.profiles.get(adapterPosition);
      CardActionListener listener = adapter.listener;
      ClickResultCallback reportCallback = new ClickResultCallback(adapter.activity, cardItem.uid);
      // the listener is created by this same activity
      MainActivityInstant instant = adapter.activity;
      new BlockReportDialog(instant, cardItem.uid, cardItem.name, reportCallback).show();
    }
    public final void setPendingCallback(com.facebook.login.m_2 callback) {
      pendingCallback = callback;
    }
    public interface CardActionListener {
    }
    public CardStackAdapter(MainActivityInstant activity, CardActionListener actionListener) {
      this.activity = activity;
      inflater = LayoutInflater.from(activity);
      AppUtils.getScreenWidth(activity);
      listener = actionListener;
      // Stable ids are the adapter positions themselves (see getItemId), so an id belongs to a
      // slot, not to a profile.
      setHasStableIds(true);
    }
    /**
     * To show a view, this starts a Glide load of url and fades the view in over 500ms. To hide
     * it, the view fades out and, when the fade ends, is made invisible and its drawable is
     * dropped. fillAfter keeps the final alpha until then.
     */
    private static void crossfadeImage(ImageView view, boolean visible, String url) {
      if (visible) {
        view.setVisibility(0);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        com.bumptech.glide.Glide.with(view).load(url).into(view);
        view.startAnimation(animation);
      } else {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
              ImageView imageView = view;
              imageView.setVisibility(4);
              imageView.setImageDrawable(null);
            }
            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
            @Override
            public final void onAnimationStart(Animation animation) {
            }
          });
        view.startAnimation(animation);
      }
    }
    public final void setUserLocation(MyLocation location) {
      // A null or unknown location is ignored and the previous one is kept, so distances are never
      // measured from an unknown point.
      if (location == null || location.isUnknown()) {
        return;
      }
      userLocation = location;
    }
    /**
     * Opens the billing screen with extra t set to 1, the same value onPause uses for result 123.
     * The scroll listener in setupCardStack uses 3.
     */
    public static void openBilling(CardStackAdapter adapter) {
      Activity activity;
      Intent intent = new Intent(activity = adapter.activity, BillingNewActivityInstant.class);
      intent.putExtra("t", 1);
      activity.startActivity(intent);
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
      View inflate = inflater.inflate(R.layout.item_main_card, group, false);
      CardViewHolder cardViewHolder = new CardViewHolder(inflate);
      // Each holder gets its own thumbnail adapter whose listener knows this holder, so a
      // thumbnail tap can find the card's position through it.
      CardPhotoCallback cardPhotoCallback = new CardPhotoCallback(this, cardViewHolder);
      PhotoStripAdapter photoStripAdapter = cardViewHolder.photoAdapter = new PhotoStripAdapter(activity, cardPhotoCallback);
      cardViewHolder.photoList.setAdapter(photoStripAdapter);
      ActionClickListener rewindListener = new ActionClickListener(this, 4);
      cardViewHolder.rewindButton.setOnClickListener(rewindListener);
      cardViewHolder.itemView.findViewById(R.id.bt_report).setOnClickListener(new ClickHandler(this, 7, cardViewHolder));
      cardViewHolder.itemView.setOnClickListener(new NoOpClickListener());
      return cardViewHolder;
    }
    /**
     * Swaps the front and back image views. The current front fades out, the other fades in with
     * the chosen photo, then flipped and the card's photoIndex are updated. Returns false without
     * animating when photoIndex is already shown. Example: flipped true means B is in front, so B
     * fades out, A fades in and flipped becomes false.
     */
    public final boolean switchPhoto(CardViewHolder holder, int cardIndex, int photoIndex) {
      CardItem cardItem = (CardItem) profiles.get(cardIndex);
      if (photoIndex == cardItem.photoIndex) {
        return false;
      }
      boolean flipped = holder.flipped;
      ImageView hidden = holder.photoViewA;
      ImageView shown = holder.photoViewB;
      if (flipped) {
        holder.flipped = false;
        ImageView swap = shown;
        shown = hidden;
        hidden = swap;
      } else {
        holder.flipped = true;
      }
      crossfadeImage(hidden, false, null);
      crossfadeImage(shown, true, ChatMessageUtils.toLargeName(cardItem.photos.get(photoIndex)));
      cardItem.photoIndex = photoIndex;
      return true;
    }
    @Override
    public final int getItemCount() {
      return profiles.size();
    }
    @Override
    public final long getItemId(int i) {
      return (long) i;
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder y_2, int i) {
      CardViewHolder cardViewHolder = (CardViewHolder) y_2;
      getItemCount();
      ArrayList list = profiles;
      CardItem profile = (CardItem) list.get(i);
      String name = profile.name;
      cardViewHolder.nameView.setText(name);
      AppUtils.setDistanceText(userLocation, profile.location, cardViewHolder.distanceView, profile.distanceMode);
      Activity activity2 = activity;
      Drawable d = activity2.getResources().getDrawable(R.drawable.gendermale3x);
      Drawable d2 = activity2.getResources().getDrawable(R.drawable.genderfemale3x);
      Drawable d3 = activity2.getResources().getDrawable(R.drawable.img_gender_any);
      int dpToPx = AppUtils.dpToPx(activity2, 4);
      TextView ageText = cardViewHolder.ageView;
      ageText.setCompoundDrawablePadding(dpToPx);
      int gender = profile.gender;
      // Gender 0 and 1 each get their own badge. Any other value gets the neutral icon on the male
      // background.
      if (gender == 0) {
        ageText.setBackground(activity2.getResources().getDrawable(R.drawable.gender_bkg_male));
        ageText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
      } else if (gender == 1) {
        ageText.setBackground(activity2.getResources().getDrawable(R.drawable.gender_bkg_female));
        ageText.setCompoundDrawablesWithIntrinsicBounds(d2, null, null, null);
      } else {
        ageText.setBackground(activity2.getResources().getDrawable(R.drawable.gender_bkg_male));
        ageText.setCompoundDrawablesWithIntrinsicBounds(d3, null, null, null);
      }
      long j = profile.birthday;
      ageText.setText("" + AppUtils.getAge(j));
      AppUtils.setZodiacView(activity2, j, cardViewHolder.astroView);
      PhotoStripAdapter photoAdapter = cardViewHolder.photoAdapter;
      int photoIndex = profile.photoIndex;
      List<String> photos = profile.photos;
      photoAdapter.setPhotos(photoIndex, photos);
      cardViewHolder.bindSuperLike(gender, profile.superLike);
      if (photos.size() > 0) {
        boolean flipped = cardViewHolder.flipped;
        ImageView imageView = cardViewHolder.photoViewA;
        ImageView imageView2 = cardViewHolder.photoViewB;
        // Uses the same flipped rule as switchPhoto. When flipped, photoViewB is loaded and shown
        // and photoViewA is hidden, so the next switchPhoto fades the correct pair.
        if (flipped) {
          ImageView swap = imageView2;
          imageView2 = imageView;
          imageView = swap;
        }
        com.airbnb.lottie.LottieDrawable loadingDrawable = new com.airbnb.lottie.LottieDrawable();
        ImageView imageView3 = cardViewHolder.loadingView;
        // Gender 0 uses the male loading animation, and any other value the female one.
        if (gender == 0) {
          com.airbnb.lottie.LottieCompositionFactory.fromRawRes(activity2, R.raw.loading_male).addListener(new LottieMaleListener(loadingDrawable));
          imageView3.setImageDrawable(loadingDrawable);
        } else {
          com.airbnb.lottie.LottieCompositionFactory.fromRawRes(activity2, R.raw.loading_female).addListener(new LottieFemaleListener(loadingDrawable));
          imageView3.setImageDrawable(loadingDrawable);
        }
        // The photoIndex stored on the CardItem is reused, so a rebound card shows the photo last
        // picked from its strip rather than the first one.
        String largeName = ChatMessageUtils.toLargeName(photos.get(profile.photoIndex));
        com.bumptech.glide.Glide.with(imageView).load(largeName).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
        imageView.setVisibility(0);
        imageView2.setVisibility(4);
        // preload the other photos of this card
        for (int k = 0; k < photos.size(); k++) {
          String url = ChatMessageUtils.toLargeName(photos.get(k));
          com.bumptech.glide.Glide.with(activity2).asDrawable().load(url).preload();
        }
      }
      list.size();
      // The pending callback set by onCardsLoaded runs once, when position 0 is bound. It hands
      // its stored activity and adapter, with this card's view, to updateSwipeMode, and is then
      // cleared so later binds of the top card do not repeat it.
      if (i == 0) {
        com.facebook.login.m_2 callback = pendingCallback;
        if (callback != null) {
          View view = cardViewHolder.itemView;
          MainActivityInstant.updateSwipeMode((MainActivityInstant) callback.c, (CardStackAdapter) callback.d, view);
          pendingCallback = null;
        }
      }
    }
  }
  
  /**
   * Null until setupCardStack runs. Each call to setupCardStack replaces it with a new manager.
   */
  private CardStackLayoutManager cardStackManager;
  private CardStackView cardStackView;
  private CardStackAdapter cardAdapter;
  /**
   * Swipes waiting to be sent. It is created on the first recorded swipe and reset to null in
   * onPause after the batch is handed off.
   */
  private ArrayList cachedCards;
  private MainActivityInstant self;
  /**
   * The last parsed profile response, set by ProfileLoadRunnable. onCardSwiped, onCardCanceled and
   * onCardDragging compare the top position with its size minus 2.
   */
  private ArrayList profileList;
  private String deepLink;
  /**
   * Holds only the latest swipe direction: onCardSwiped pushes to the front and trims everything
   * behind it.
   */
  private final LinkedList<Direction> swipeHistory = new LinkedList<Direction>();
  /**
   * True while the current drag points up. The scroll listener reads it to decide whether a
   * finished drag opens billing.
   */
  private boolean topSwiped = false;
  /**
   * Set when a drag other than a bottom drag begins at position size - 2. onCardCanceled then
   * shows the login dialog if that drag is cancelled.
   */
  private boolean lastCardPending = false;
  /**
   * Registered in onResumeFragments and removed in onPause, so broadcasts only open a match screen
   * while this activity is resumed. The group is looked up in TrackingInstant.groupCache by the
   * string extra. Its first member id, or an empty string, is passed on with the long extra and
   * the group title. A group absent from the cache throws, and the catch swallows the error.
   */
  private BroadcastReceiver matchReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      try {
        if (intent.getAction().equals("ya.nlks")) {
          String groupId = intent.getStringExtra("app.torvavik.dt");
          Group group = TrackingInstant.groupCache.get(groupId);
          long longExtra = intent.getLongExtra("app.torvavik.dt2", 0L);
          ArrayList<String> memberIds = group.memberIds;
          String firstMember = (memberIds != null && memberIds.size() > 0) ? group.memberIds.get(0) : "";
          MainActivity.showMatch(MainActivityInstant.this, groupId, firstMember, longExtra, group.title);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * Receives the result of the profile request sent in setupCardStack.
   */
  private final ResultCallback profileCallback = new ProfileResultHandler(this);
  /**
   * Stops setupCardStack from sending the profile request twice. ProfileLoadRunnable clears it
   * only after a non-empty result.
   */
  private boolean locationRequested = false;
  /**
   * Id and time of the last match shown from onNewIntent. An intent repeating both values is
   * ignored.
   */
  private String lastMatchId = "";
  private long lastMatchTime = 0L;
  
  /**
   * These static helpers give ProfileLoadRunnable and the listener classes access to this
   * activity's private fields and methods.
   */
  static void hideLoading(MainActivityInstant instant) {
    instant.showLoading("", false);
  }
  static void showSelfLoginDialog(MainActivityInstant instant, MainActivityInstant target) {
    instant.showLoginDialogForSelf(target);
  }
  static void startTranslationLoop(View view, float offset, float smaller) {
    runTranslationLoop(view, offset, smaller);
  }
  static void startFadeLoop(View view) {
    runFadeLoop(view);
  }
  /**
   * Cancels the AnimatorSet that runTranslationLoop or runFadeLoop stored in the view's tag. A
   * view with no stored set is left untouched.
   */
  static void stopLoop(View view) {
    AnimatorSet animatorSet = (AnimatorSet) view.getTag();
    if (animatorSet != null) {
      animatorSet.cancel();
    }
  }
  static List getProfileList(MainActivityInstant instant) {
    return instant.profileList;
  }
  static MainActivityInstant getSelf(MainActivityInstant instant) {
    return instant.self;
  }
  static CardStackAdapter getCardAdapter(MainActivityInstant instant) {
    return instant.cardAdapter;
  }
  static CardStackLayoutManager getCardStackManager(MainActivityInstant instant) {
    return instant.cardStackManager;
  }
  static boolean isTopSwiped(MainActivityInstant instant) {
    return instant.topSwiped;
  }
  static void setProfileList(MainActivityInstant instant, ArrayList list) {
    instant.profileList = list;
  }
  static void clearLocationRequested(MainActivityInstant instant) {
    instant.locationRequested = false;
  }
  
  public static void openPlayStore(Context context) {
    try {
      if (TextUtils.isEmpty("app.torvavik.hi")) {
        return;
      }
      Uri uri = Uri.parse("market://details?id=app.torvavik.hi");
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      if (!TextUtils.isEmpty("com.android.vending")) {
        // Setting the package limits the VIEW intent to that one app, so no other handler receives
        // the market URI.
        intent.setPackage("com.android.vending");
      }
      // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity. A missing store app
      // ends in the catch.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * With at most one card, swiping is re-enabled at once for both programmatic and manual swipes,
   * replacing the None that onCardsLoaded set. With more cards, a ViewAnimRunnable is posted on
   * the card view after 200ms instead.
   */
  public static void updateSwipeMode(MainActivityInstant instant, MainActivityInstant.CardStackAdapter adapter, View view) {
    if (adapter.profiles.size() <= 1) {
      instant.cardStackManager.setSwipeableMethod(com.yuyakaido.android.cardstackview.SwipeableMethod.AutomaticAndManual);
    } else {
      view.postDelayed(new ViewAnimRunnable(instant, view, 0), 200L);
    }
  }
  /**
   * Request code 995 is handled here and never passed to super. RESULT_OK (-1) and RESULT_CANCELED
   * (0) just return, and a result code of 1 closes the activity. All other request codes go to the
   * superclass.
   */
  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 995) {
      if (resultCode != -1) {
        if (resultCode != 0 && resultCode == 1) {
          finish();
        }
        return;
      }
      TrackingInstant.isLoggedIn();
      if (data != null && data.hasExtra("app.torvavik.dt")) {
        data.hasExtra("app.torvavik.dt2");
      }
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  /**
   * The card stack is not built here. setupCardStack is reached through onLocationResult, so no
   * cards can show before the location step reports. The message view gets a click handler and,
   * 300ms later, an animation runnable.
   */
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_instant);
    AppUtils.updateStatusBarForTheme(this);
    self = this;
    cardStackView = (CardStackView) findViewById(R.id.card_stack_view);
    AppUtils.fetchLocation(this, new androidx.work.impl.w_2(this));
    View findViewById = findViewById(R.id.message);
    findViewById.setOnClickListener(new DispatchClickListener(this, 12));
    findViewById.postDelayed(new ViewAnimRunnable(this, findViewById, 1), 300L);
  }
  /**
   * Leaving the screen submits the swipes collected since the last pause. If
   * BaseRequest.checkPreconditions accepts, a TaskRunner carrying the batch runs on
   * SessionManager2.executor. runOnUiThread lets the result callback start the billing screen from
   * whatever thread calls it.
   */
  @Override
  protected final void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(matchReceiver);
    TrackingInstant.debugMode = false;
    ArrayList cards = cachedCards;
    if (cards != null && cards.size() > 0) {
      ArrayList pendingCards = cachedCards;
      // As in the full version: out of likes (123) offers billing.
      ResultCallback params = (code, data) -> {
        if (code == 123) {
          runOnUiThread(() -> {
            Intent intent = new Intent(this, BillingNewActivityInstant.class);
            intent.putExtra("t", 1);
            startActivity(intent);
          });
        }
      };
      if (BaseRequest.checkPreconditions(this, params)) {
        SessionManager2.executor.execute(new TaskRunner(this, pendingCards, params, 2));
      }
      // cachedCards is reset whether or not the task was queued, so the next swipe starts a fresh
      // list.
      cachedCards = null;
    }
  }
  /**
   * Registers the match receiver that onPause removes, keeping the pair balanced across every
   * resume and pause.
   */
  @Override
  protected final void onResumeFragments() {
    super.onResumeFragments();
    TrackingInstant.debugMode = true;
    IntentFilter intentFilter = new IntentFilter("ya.nlks");
    LocalBroadcastManager.getInstance(this).registerReceiver(matchReceiver, intentFilter);
    int status = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, 12451000);
    if (status != 0) {
      com.google.android.gms.common.GoogleApiAvailability.getInstance().isUserResolvableError(status);
    }
  }
  /**
   * Handles intents delivered to the running activity. A deep link of the expected form with a
   * query opens the profile named by its i parameter. A match action opens the match screen once
   * per id and time. Any exception, such as a non-numeric time or an intent with no categories, is
   * caught and logged.
   */
  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    intent.toString();
    try {
      Uri data = intent.getData();
      ChatUser buddy = null;
      if (data != null && data.toString().length() > 0) {
        deepLink = data.toString();
      } else {
        deepLink = null;
      }
      String link = deepLink;
      if (link != null && (link.startsWith("http://invite.example/f") || deepLink.startsWith("https://invite.example/f"))) {
        // A link without any '=' has no query parameters, so handling stops before parsing it.
        if (deepLink.indexOf("=") == -1) {
          return;
        }
        Uri parse = Uri.parse(deepLink);
        intent.setData(null);
        String queryParameter = parse.getQueryParameter("i");
        if (queryParameter != null && queryParameter.length() > 0) {
          ProfileOpener.openProfileById(this, queryParameter);
        }
      }
      if (intent.hasExtra("app.torvavik.dt5")) {
        intent.getStringExtra("app.torvavik.dt5");
        intent.removeExtra("app.torvavik.dt5");
        intent.getStringExtra("app.torvavik.dt6");
      }
      String action = intent.getAction();
      if (action != null && action.equals("ya.match")) {
        // categories carry "id_%_time_%_title_%_member"; the first well-formed one is used
        Iterator<String> it = intent.getCategories().iterator();
        String[] parts;
        do {
          if (!it.hasNext()) {
            return;
          }
          parts = it.next().split("_%_");
        } while (parts.length != 4);
        String buddyId = parts[0];
        try {
          buddy = TrackingInstant.getBuddy(this, buddyId);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // An id that TrackingInstant.getBuddy cannot resolve, or that makes it throw, ends
        // handling without a match screen.
        if (buddy == null) {
          return;
        }
        long longValue = Long.valueOf(parts[1]);
        String title = parts[2];
        String member = parts[3];
        // The same id with the same time counts as a repeat delivery. For example, one id at time
        // 1000 delivered twice opens one screen, while the same id at time 1001 opens another.
        if (buddyId.equals(lastMatchId) && lastMatchTime == longValue) {
          return;
        }
        lastMatchId = buddyId;
        lastMatchTime = longValue;
        MainActivity.showMatch(this, buddyId, member, longValue, title);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Builds the layout manager, sends the profile request and attaches a new adapter.
   * onLocationResult calls this on every result, so each call replaces the manager, the adapter
   * and their settings.
   */
  private void setupCardStack() {
    (cardStackManager = new CardStackLayoutManager(self, this)).setStackFrom(StackFrom.None);
    cardStackManager.setVisibleCount(3);
    cardStackManager.setTranslationInterval(8f);
    cardStackManager.setScaleInterval(0.95f);
    cardStackManager.setSwipeThreshold(0.3f);
    cardStackManager.setMaxDegree(20f);
    cardStackManager.setCanScrollHorizontal(true);
    cardStackManager.setCanScrollVertical(true);
    cardStackManager.setOverlayInterpolator(new EarlyFadeInterpolator());
    MyLocation myLocation = AppUtils.cachedLocation;
    // Without a cached location or a non-empty country code, the request falls back to "CN".
    String countryCode = (myLocation != null && !TextUtils.isEmpty(myLocation.countryCode)) ? AppUtils.cachedLocation.countryCode : "CN";
    // The loading hint stays up until ProfileLoadRunnable hides it or the photo preloads finish
    // and onCardsLoaded runs.
    if (!locationRequested) {
      showLoading(getString(R.string.hint_loading_people_nearby), true);
      locationRequested = true;
      ShowLikeRequest.send(countryCode, profileCallback);
    }
    cardAdapter = new CardStackAdapter(this, new CardStackAdapter.CardActionListener() {});
    cardStackView.setLayoutManager(cardStackManager);
    // Turns a released upward drag into a billing screen. When a drag (state 1) ends, the layout
    // manager's dy is saved. When the stack then goes idle (state 0) after a top drag that moved
    // more than 60dp, billing opens with t set to 3.
    cardStackView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        private float lastOffset = 0.0f;
        private int lastState = 0;
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          int previousState = lastState;
          MainActivityInstant instant = MainActivityInstant.this;
          if (previousState == 1 && newState != 1) {
            lastOffset = MainActivityInstant.getCardStackManager(instant).getCardStackState().dy;
          }
          lastState = newState;
          if (newState == 0) {
            // Example at density 3: a saved dy of -200px exceeds 180px and opens billing, while
            // -150px does not. The saved offset is reset on every idle, so an earlier drag cannot
            // count twice.
            if (MainActivityInstant.isTopSwiped(instant) && Math.abs(lastOffset) > AppUtils.dpToPx(instant, 60)) {
              Intent intent = new Intent(MainActivityInstant.getSelf(instant), BillingNewActivityInstant.class);
              intent.putExtra("t", 3);
              MainActivityInstant.getSelf(instant).startActivity(intent);
            }
            lastOffset = 0.0f;
          }
        }
      });
    cardStackView.setAdapter(cardAdapter);
  }
  /**
   * Runs after the layout manager has advanced, so the swiped card sits at top position minus one.
   * Reaching position size - 2 of profileList shows the login dialog.
   */
  @Override
  public final void onCardSwiped(Direction direction) {
    cardStackManager.getTopPosition();
    Objects.toString(direction);
    LinkedList<Direction> history = swipeHistory;
    history.push(direction);
    // Every entry but the newest is removed, so the history never grows past one direction.
    while (history.size() > 1) {
      history.removeLast();
    }
    CardItem cardItem;
    try {
      if (cardStackManager.getTopPosition() == profileList.size() - 2) {
        showLoginDialog(this);
      }
      if (cachedCards == null) {
        cachedCards = new ArrayList<>(11);
      }
      // A null profileList, or an index out of range, ends in the catch, and the swipe is not
      // recorded.
      cardItem = (CardItem) cardAdapter.profiles.get(cardStackManager.getTopPosition() - 1);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    List<String> list = cardItem.photos;
    String photo = "";
    try {
      int photoIndex = cardItem.photoIndex;
      // An out-of-range photoIndex leaves photo as an empty string instead of failing.
      if (list.size() > photoIndex && photoIndex >= 0) {
        photo = list.get(photoIndex);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // As in the full version: left and right swipes wait in cachedCards for onPause.
    if (direction == Direction.Left || direction == Direction.Right) {
      cachedCards.add(new promo.LikeItem<>(cardItem.uid,
          app.net.request.LikeRequest.prefixIfPresent(photo, direction == Direction.Right)));
    }
  }
  /**
   * If the drag that set lastCardPending is cancelled at position size - 2, the login dialog is
   * shown.
   */
  @Override
  public final void onCardCanceled() {
    cardStackManager.getTopPosition();
    if (lastCardPending && cardStackManager.getTopPosition() == profileList.size() - 2) {
      showLoginDialog(this);
    }
  }
  @Override
  public final void onCardRewound() {
    cardStackManager.getTopPosition();
  }
  /**
   * Called repeatedly during a drag. An upward drag only sets topSwiped. Any other direction
   * limits the stack to horizontal swipes, and at position size - 2 a non-bottom drag replaces the
   * directions with SwipeEndAction and sets lastCardPending.
   */
  @Override
  public final void onCardDragging(Direction direction, float ratio) {
    direction.name();
    // Vertical drags clear lastCardPending first. A bottom drag at position size - 2 then leaves
    // it cleared, because it takes the else branch below.
    if (Direction.VERTICAL.contains(direction)) {
      lastCardPending = false;
    }
    if (direction.equals(Direction.Top)) {
      topSwiped = true;
    } else {
      topSwiped = false;
      cardStackManager.setDirections(Direction.HORIZONTAL);
      // on the last card only a swipe towards the bottom stays allowed
      if (cardStackManager.getTopPosition() == profileList.size() - 2 && !direction.equals(Direction.Bottom)) {
        cardStackManager.setDirections(new SwipeEndAction());
        lastCardPending = true;
      } else {
        lastCardPending = false;
      }
    }
  }
  /**
   * Moves the view from its origin by offset horizontally and by smaller vertically, restarting
   * every 1200ms without end (repeat count -1 is ValueAnimator.INFINITE). The set is kept in the
   * view's tag so stopLoop can cancel it, and a later call overwrites that tag.
   */
  private static void runTranslationLoop(View view, float offset, float smaller) {
    AnimatorSet animatorSet = new AnimatorSet();
    view.setTag(animatorSet);
    ValueAnimator ofFloat = ObjectAnimator.ofFloat(view, "translationX", new float[] {0.0F, offset});
    ValueAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "translationY", new float[] {0.0F, smaller});
    ofFloat.setRepeatCount(-1);
    ofFloat2.setRepeatCount(-1);
    animatorSet.setDuration(1200L);
    animatorSet.playTogether(ofFloat, ofFloat2);
    animatorSet.setTarget(view);
    animatorSet.start();
  }
  /**
   * Makes the view visible and loops its alpha from 0.1 to 1 every 1200ms through
   * EarlyFadeInterpolator. Like runTranslationLoop, it stores the set in the tag.
   */
  private static void runFadeLoop(View view) {
    AnimatorSet animatorSet = new AnimatorSet();
    view.setVisibility(0);
    view.setTag(animatorSet);
    ValueAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", new float[] {0.1F, 1.0F});
    ofFloat.setRepeatCount(-1);
    animatorSet.setInterpolator(new EarlyFadeInterpolator());
    animatorSet.setDuration(1200L);
    animatorSet.play(ofFloat);
    animatorSet.setTarget(view);
    animatorSet.start();
  }
  /**
   * Shows or hides the hint, the find-card animation and the loading view together. loadingHint is
   * used only when loading is true, and each show sets a fresh animator on the find-card view.
   */
  private void showLoading(String loadingHint, boolean loading) {
    TextView hintView = (TextView) findViewById(R.id.loading_hint);
    FindCardAnimView findCardAnimView = (FindCardAnimView) findViewById(R.id.findcard_view);
    if (loading) {
      findCardAnimView.setVisibility(0);
      findCardAnimView.setAnimator(new FindCardAnimView.LoadingAnimFindCard(this));
      hintView.setVisibility(0);
      hintView.setText(loadingHint);
      findViewById(R.id.loading_view).setVisibility(0);
    } else {
      findCardAnimView.setVisibility(8);
      hintView.setVisibility(8);
      findViewById(R.id.loading_view).setVisibility(8);
    }
  }
  /**
   * Builds a centered dialog without a title (feature 1 is FEATURE_NO_TITLE, gravity 17 is CENTER)
   * that a touch outside dismisses. This variant also replaces the message text.
   */
  public static void showLoginDialog(Context context) {
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(1);
    dialog.setContentView(R.layout.dialog_guide_tologin);
    ((TextView) dialog.findViewById(R.id.loginto_tv)).setText(R.string.loadingapp_dialog_tv);
    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialogguide_tologin);
    dialog.getWindow().setGravity(17);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    dialog.findViewById(R.id.ok_tv).setOnClickListener(new ConfirmClickListener(context, 8, dialog));
    dialog.findViewById(R.id.cancel_tv).setOnClickListener(new ActionClickListener(dialog, 3));
  }
  /**
   * Same dialog as showLoginDialog but keeps the layout's text, and is wired with ClickHandler and
   * DismissClickListener for any Activity.
   */
  public static void showLoginDialogForActivity(Activity activity) {
    Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(1);
    dialog.setContentView(R.layout.dialog_guide_tologin);
    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialogguide_tologin);
    dialog.getWindow().setGravity(17);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    dialog.findViewById(R.id.ok_tv).setOnClickListener(new ClickHandler(activity, 6, dialog));
    dialog.findViewById(R.id.cancel_tv).setOnClickListener(new DismissClickListener(dialog, 2));
  }
  /**
   * Variant used by openMessages and showSelfLoginDialog. The confirm listener receives both this
   * activity and target.
   */
  private void showLoginDialogForSelf(MainActivityInstant target) {
    Dialog dialog = new Dialog(target);
    dialog.requestWindowFeature(1);
    dialog.setContentView(R.layout.dialog_guide_tologin);
    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialogguide_tologin);
    dialog.getWindow().setGravity(17);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    dialog.findViewById(R.id.ok_tv).setOnClickListener(new DialogClickListener(this, target, dialog, 1));
    dialog.findViewById(R.id.cancel_tv).setOnClickListener(new CancelClickListener2(dialog, 11));
  }
  /**
   * Preloads url into Glide's cache without a target view. ImageLoadListener reports the outcome
   * to resultCallback, and the callbacks passed in from loadProfilePhotos hold the shared
   * CountdownCallback.
   */
  private static void loadProfileImage(MainActivityInstant instant, String str, ResultCallback resultCallback) {
    com.bumptech.glide.Glide.with(instant).asDrawable().load(str).listener(new ImageLoadListener(resultCallback, 1)).preload();
  }
  /**
   * Builds one CardItem per JSON object, in order. A failure on any element stops the loop and
   * returns the items parsed so far. A null array returns null.
   */
  public final ArrayList parseProfiles(JSONArray jSONArray) {
    ArrayList arrayList = null;
    try {
      int length = jSONArray.length();
      arrayList = new ArrayList<>(length + 1);
      for (int i = 0; i < length; i++) {
        JSONObject jSONObject = jSONArray.getJSONObject(i);
        CardItem cardItem = new CardItem(jSONObject);
        ChatUser chatUser = new ChatUser(cardItem.gender, cardItem.uid, cardItem.name, cardItem.signature);
        chatUser.setAvatarUrl(cardItem.avatarUrl);
        chatUser.setLastSeen(System.currentTimeMillis());
        arrayList.add(cardItem);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return arrayList;
  }
  /**
   * Builds the card stack whatever the result. Only success code 0 with a MyLocation also gives
   * the adapter the user's location, which must come after setupCardStack because that call
   * creates a new adapter.
   */
  public static void onLocationResult(MainActivityInstant instant, int i, Object obj) {
    if (i == 0) {
      if (obj instanceof MyLocation) {
        instant.setupCardStack();
        CardStackAdapter adapter = instant.cardAdapter;
        if (adapter != null) {
          adapter.setUserLocation((MyLocation) obj);
        }
        return;
      }
    }
    instant.setupCardStack();
  }
  /**
   * Preloads the first card's photos before any card is shown, and on first use with at least two
   * cards also the second card's. The list must not be empty, since its first item is read
   * unconditionally. Example: 3 photos count 4 loads, 1 photo counts 1, and no photos count 0.
   */
  static void loadProfilePhotos(MainActivityInstant instant, MainActivityInstant.CardStackAdapter adapter, List list) {
    boolean isFirstUse = ChatPrefs.isFirstUse(instant) && list.size() > 1;
    List<String> firstPhotos = ((CardItem) list.get(0)).photos;
    int size = (firstPhotos == null) ? 0 : firstPhotos.size();
    // one large image plus one thumbnail per photo when a card has several
    int total = size > 1 ? size + 1 : size;
    int size2;
    if (isFirstUse) {
      List<String> secondPhotos = ((CardItem) list.get(1)).photos;
      size2 = (secondPhotos == null) ? 0 : secondPhotos.size();
      total += size2 > 1 ? size2 + 1 : size2;
    } else {
      size2 = 0;
    }
    CountdownCallback countdown = new CountdownCallback(total, new ResultUiRunnerCallback(instant, adapter, list, isFirstUse));
    // With nothing to preload, the countdown finishes at once, so the cards still appear.
    if (total == 0) {
      countdown.countDown(list);
    } else {
      if (size > 0) {
        loadProfileImage(instant, ChatMessageUtils.toLargeName(((CardItem) list.get(0)).photos.get(0)), new MainResultCallback(isFirstUse, countdown, list));
        if (size > 1) {
          // Thumbnails are preloaded in the buildFilterUrl form that PhotoStripAdapter binds.
          for (String next : ((CardItem) list.get(0)).photos) {
            loadProfileImage(instant, ChatMessageUtils.buildFilterUrl(next), new MainListResultCallback(next, isFirstUse, countdown, list));
          }
        }
      }
      if (size2 > 0) {
        loadProfileImage(instant, ChatMessageUtils.toLargeName(((CardItem) list.get(1)).photos.get(0)), new ListResultCallback(isFirstUse, countdown, list));
        if (size2 > 1) {
          for (String next2 : ((CardItem) list.get(1)).photos) {
            loadProfileImage(instant, ChatMessageUtils.buildFilterUrl(next2), new PhotoUrlCallback(next2, isFirstUse, countdown, list));
          }
        }
      }
    }
  }
  /**
   * Hides the loading state, shows the stack and appends only items not already in profiles.
   * contains compares with CardItem.equals, so that method decides what counts as a duplicate.
   */
  public static void onCardsLoaded(MainActivityInstant instant, CardStackAdapter adapter, List list, boolean secondCard) {
    instant.showLoading("", false);
    instant.cardStackView.setVisibility(0);
    if (list != null) {
      list.size();
      ArrayList profiles = adapter.profiles;
      profiles.size();
      profiles.size();
      for (CardItem item : (List<CardItem>) list) {
        if (!profiles.contains(item)) {
          profiles.add(item);
        }
      }
      adapter.notifyDataSetChanged();
      profiles.size();
    }
    // When secondCard is set, swiping is switched off until position 0 is bound. The pending
    // callback then hands over to updateSwipeMode.
    if (secondCard) {
      instant.cardStackManager.setSwipeableMethod(com.yuyakaido.android.cardstackview.SwipeableMethod.None);
      adapter.setPendingCallback(new com.facebook.login.m_2(instant, 8, adapter));
    }
  }
  /**
   * Shows the swipe tutorial over the screen. The guide layout consumes touches, the left hand and
   * the card loop diagonally by 100dp and 33dp, and the right overlay pulses. The got-it button's
   * listener receives every guide view, label and hand image.
   */
  public static void showFirstUseGuide(MainActivityInstant instant, View view) {
    View cardView = view;
    View view2 = cardView.findViewById(R.id.left_overlay_guide);
    View view3 = cardView.findViewById(R.id.right_overlay_guide);
    View view4 = cardView.findViewById(R.id.top_overlay_guide);
    RelativeLayout relativeLayout = (RelativeLayout) instant.findViewById(R.id.firstuse_guide_rl);
    relativeLayout.setOnTouchListener(new ConsumeTouchListener(1));
    ImageView imageView = (ImageView) instant.findViewById(R.id.hand_iv_left);
    ImageView imageView2 = (ImageView) instant.findViewById(R.id.hand_iv_right);
    ImageView imageView3 = (ImageView) instant.findViewById(R.id.hand_iv_up);
    TextView textView = (TextView) instant.findViewById(R.id.swipe_title_tv);
    TextView swipeText = (TextView) instant.findViewById(R.id.swipe_tv);
    Button button = (Button) instant.findViewById(R.id.gotit_btn);
    button.setOnClickListener(new IntroSwipeClickListener(instant, textView, swipeText, cardView, view2, view3, imageView, imageView2, relativeLayout, button, view4, imageView3));
    ((RelativeLayout) instant.findViewById(R.id.firstuse_guide_rl)).setVisibility(0);
    float dpToPx = (float) AppUtils.dpToPx(instant, 100);
    float dpToPx2 = (float) AppUtils.dpToPx(instant, 33);
    runTranslationLoop((ImageView) instant.findViewById(R.id.hand_iv_left), dpToPx, dpToPx2);
    runTranslationLoop(cardView, dpToPx, dpToPx2);
    runFadeLoop(cardView.findViewById(R.id.right_overlay_guide));
  }
  /**
   * Opens messages only with a non-empty device id and a logged-in state; otherwise the login
   * dialog is shown. The slide animations are mirrored for right-to-left layouts.
   */
  public static void openMessages(MainActivityInstant instant) {
    if (ChatProfileCache.getDeviceId(instant.self) != null && ChatProfileCache.getDeviceId(instant.self).length() > 0 && TrackingInstant.isLoggedIn()) {
      instant.startActivity(new Intent(instant, MessageActivity.class));
      if (AppUtils.isRtlLayout(instant)) {
        instant.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      } else {
        instant.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
    } else {
      instant.showLoginDialogForSelf(instant.self);
    }
  }
  /**
   * Swipes the top card left programmatically, only when its uid equals str, over 400ms with an
   * overshoot. The animation setting remains on the layout manager for later programmatic swipes.
   * An empty stack or a missing manager ends in the catch.
   */
  public final void swipeLeftById(String str) {
    Direction swipeDirection = Direction.Left;
    try {
      CardStackAdapter adapter = cardAdapter;
      int topPosition = cardStackManager.getTopPosition();
      if (((CardItem) adapter.profiles.get(topPosition)).uid.equals(str)) {
        SwipeAnimationSetting.Builder builder = new SwipeAnimationSetting.Builder();
        builder.setDirection(swipeDirection);
        builder.setDuration(400);
        builder.setInterpolator(new OvershootInterpolator());
        SwipeAnimationSetting animation = builder.build();
        cardStackManager.setSwipeAnimationSetting(animation);
        cardStackView.swipe();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
