/*
 * Drives a swipeable stack of people cards for a visitor. onCreate configures the
 * CardStackLayoutManager and sends a ShowLikeRequest for the cached country code. The reply
 * travels through ResultListener and ParseResultTask, which store the parsed list in cards and
 * call loadCardPhotos; its CountingCallback reports once the first card's photos, plus the
 * second's on first use, have loaded. CardAdapter binds each card and gives every holder its own
 * PhotoAdapter strip for switching photos. Drag and swipe callbacks restrict directions near the
 * end of the stack, and back presses and rewinds there open the login dialog.
 */
package app.torvavik.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.melrabex.chatroulette.structs.MyLocation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import common.customview.FindCardAnimView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.ActivityCallback;
import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ClickHandler;
import app.callbacks.ActionClickListener;
import app.callbacks.ConsumeTouchListener;
import app.callbacks.NoOpClickListener;
import app.chat.AppUtils;
import app.dialog.BlockReportDialog;
import app.listeners.DispatchClickListener;
import api.ShowLikeRequest;
import handlers.ConfirmClickListener;
import app.ads.ResultCallback;
import promo.CardItem;
import promo.ChatUser;
import uploads.UploadDialogCallback;

/**
 * Swipe screen for visitors. Both the back key and, on API 33+, the back gesture open the login
 * dialog instead of leaving. Card events arrive through CardStackListener.
 */
public class TouristMainActivity extends AppCompatActivity implements CardStackListener {

  /**
   * Parsed CardItem list, set through setCards from ParseResultTask and null until the first
   * response arrives. It is a separate list from adapter.cards, which the adapter creates empty.
   * The end-of-stack checks compare top positions against this list's size.
   */
  private ArrayList cards;
  private CardStackLayoutManager layoutManager;
  private CardAdapter adapter;
  private CardStackView cardStackView;
  /**
   * Set to this at the start of onCreate, before the layout manager is built with it as context.
   * The back handlers read it through getSelf and onKeyDown.
   */
  private TouristMainActivity self;
  /**
   * push adds at the head and onCardSwiped trims from the tail down to one entry, so it holds only
   * the newest swipe direction.
   */
  private final LinkedList<Direction> swipeHistory = new LinkedList<>();
  /**
   * True while the last drag reported was towards Top. Other package classes read it via
   * isTopSwiped.
   */
  private boolean topSwiped = false;
  /**
   * Set in onCardDragging only when the top card is at index cards.size() - 2 and the drag is not
   * Bottom. onCardRewound requires it before opening the login dialog.
   */
  private boolean bottomReached = false;

  /**
   * Created by the field initializer, so it exists before onCreate sends the request that reports
   * to it.
   */
  private final ResultCallback resultListener = new ResultListener(this);
  /**
   * Created with capacity 11 on a swipe when null. It is set back to null once it holds 10 or more
   * entries or the swiped card has syncNow set.
   */
  private ArrayList pendingCards;
  /**
   * Guards the request in onCreate. clearLoadRequested resets it after a non-empty card list has
   * been stored.
   */
  private boolean loadRequested = false;

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_instant);

    // Only the explicit night modes change the status bar; an undefined night mode leaves the
    // default style.
    switch (getResources().getConfiguration().uiMode
        & Configuration.UI_MODE_NIGHT_MASK) {
      case Configuration.UI_MODE_NIGHT_NO:
        // light theme
        AppUtils.setStatusBarStyle(this, true);
        break;
      case Configuration.UI_MODE_NIGHT_YES:
        // dark theme
        AppUtils.setStatusBarStyle(this, false);
        break;
    }
    // Must come before the CardStackLayoutManager construction below, which receives self as its
    // context; set any later, it would pass null.
    self = this;

    // Register back press callback on API 33+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // Enabled from creation, so the dispatcher sends back gestures here. They open the login
      // dialog and do not finish the activity.
      OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
          MainActivityInstant.showLoginDialogForActivity(getSelf(TouristMainActivity.this));
        }
      };
      getOnBackPressedDispatcher().addCallback(this, callback);
    }

    cardStackView = findViewById(R.id.card_stack_view);

    // Passing this as the listener makes the library deliver onCardSwiped, onCardDragging,
    // onCardCanceled and onCardRewound to this activity.
    layoutManager = new CardStackLayoutManager(self, this);
    layoutManager.setStackFrom(StackFrom.None);
    // Three cards show at once, each lower card offset by 8 and scaled by 0.95. A drag ratio of
    // 0.3 counts as a swipe, and the card tilts up to 20 degrees.
    layoutManager.setVisibleCount(3);
    layoutManager.setTranslationInterval(8f);
    layoutManager.setScaleInterval(0.95f);
    layoutManager.setSwipeThreshold(0.3f);
    layoutManager.setMaxDegree(20f);
    layoutManager.setCanScrollHorizontal(true);
    layoutManager.setCanScrollVertical(true);
    // Overlays follow FastStartInterpolator, so they reach full strength by a drag ratio of 0.2.
    layoutManager.setOverlayInterpolator(new FastStartInterpolator());

    // The literal code is used when the cached location is null or has an empty country code.
    String param = "CN";
    MyLocation ml = AppUtils.cachedLocation;
    if (ml != null && !TextUtils.isEmpty(ml.countryCode)) {
      param = ml.countryCode;
    }

    if (!loadRequested) {
      // The overlay stays up while the request runs. ParseResultTask calls showEmptyState to hide
      // it for a null or String reply.
      setLoading(getString(R.string.hint_loading_people_nearby), true);
      loadRequested = true;
      // Replies go to ResultListener, which hands code 0 to ParseResultTask on the UI thread.
      ShowLikeRequest.send(param, resultListener);
    }

    // The adapter starts with an empty card list. TouristMainCallback is the listener that
    // showProfileDialog later casts back.
    adapter = new CardAdapter(this, new TouristMainCallback(this));
    cardStackView.setLayoutManager(layoutManager);
    cardStackView.addOnScrollListener(new TouristScrollListener(this));
    cardStackView.setAdapter(adapter);

    final View message = findViewById(R.id.message);
    message.setOnClickListener(new ActionClickListener(this, 12));
    message.postDelayed(new androidx.work.impl.m_2(this, 13, message), 300);

    AppUtils.fetchLocation(this, new UploadDialogCallback(this, 10));
  }

  /**
   * Toggles the loading hint, the FindCardAnimView and loading_view together. Showing installs a
   * fresh LoadingAnimFindCard animator on each call. Hiding ignores hintString and leaves the old
   * text in the hidden view.
   */
  private void setLoading(String hintString, boolean visibleOrNot) {
    TextView hintView = findViewById(R.id.loading_hint);
    FindCardAnimView avLoading = findViewById(R.id.findcard_view);
    if (visibleOrNot) {
      avLoading.setVisibility(View.VISIBLE);
      avLoading.setAnimator(new FindCardAnimView.LoadingAnimFindCard(this));
      hintView.setVisibility(View.VISIBLE);
      hintView.setText(hintString);
      findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
    } else {
      avLoading.setVisibility(View.GONE);
      hintView.setVisibility(View.GONE);
      findViewById(R.id.loading_view).setVisibility(View.GONE);
    }
  }

  // parse a list of JSONObject to a list of CardItems
  public final ArrayList parseCards(JSONArray array) {
    // A null array throws at length(), the exception is caught, and the method returns null. A bad
    // element at index k stops the loop, and the k items before it are returned.
    ArrayList resultList = null;

    try {
      int arrayLen = array.length();
      resultList = new ArrayList(arrayLen + 1);
      for(int i = 0; i < arrayLen; ++i){
        JSONObject jo = array.getJSONObject(i);
        CardItem item = new CardItem(jo);
        // build the partner info
        ChatUser u = new ChatUser(item.gender, item.userId, item.name, item.avatar);
        u.setExtra(item.extra);
        u.setUpdateTime(System.currentTimeMillis());
        resultList.add(item);
      }
    }catch(Exception e){
      e.printStackTrace();
    }

    return resultList;
  }

  @Override
  public final void onCardSwiped(Direction direction) {

    layoutManager.getTopPosition();
    Objects.toString(direction);
    // Push then trim from the tail: after swipes Left then Top, the list holds only Top.
    swipeHistory.push(direction);
    while (swipeHistory.size() > 1) {
      swipeHistory.removeLast();
    }

    try {
      // The login dialog opens when getTopPosition() equals cards.size() - 2, e.g. 12 cards → 10. A null cards
      // list throws here and is caught below.
      if (layoutManager.getTopPosition() == cards.size() - 2) {
        MainActivityInstant.showLoginDialogForActivity(this);
      }

      if (pendingCards == null) {
        pendingCards = new ArrayList(11);
      }

      // Reads adapter.cards, not cards, at one below the top position. A top position of 0 gives
      // index -1, and the get throws into the outer catch.
      CardItem mt = (CardItem) adapter.cards.get(layoutManager.getTopPosition() - 1);
      String userId = mt.userId;

      List<String> photos = mt.photos;

      try {
        if (photos.size() > mt.photoIndex && mt.photoIndex >= 0) {
          String photo = photos.get(mt.photoIndex);
        }

        boolean isYes = direction.equals(Direction.Top);
        boolean liked = isYes || direction.equals(Direction.Left);
        if (liked || direction.equals(Direction.Right)) {
        } else if (direction.equals(Direction.Bottom)) {
        }
        // reset the pending batch every 10 cards
        if (pendingCards.size() >= 10 || mt.syncNow) {
          pendingCards = null;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onCardDragging(Direction direction, float ratio) {
    direction.name();
    // HORIZONTAL holds Left and Right, so a sideways drag clears bottomReached before the checks
    // below.
    if (Direction.HORIZONTAL.contains(direction)) {
      bottomReached = false;
    }

    // A Top drag only sets topSwiped; the allowed directions stay whatever the previous drag left.
    if (direction.equals(Direction.Top)) {
      topSwiped = true;
    } else {
      topSwiped = false;

      // Every non-Top drag first restores Left and Right. It narrows to Bottom only at the
      // end-of-stack index: with 12 cards, a Left drag at top position 10 allows only Bottom.
      layoutManager.setDirections(Direction.HORIZONTAL);
      if (cards != null) {
        // bottomReached becomes true only when cards is non-null, getTopPosition() equals cards.size() - 2 and
        // the drag is not Bottom.
        if ((layoutManager.getTopPosition() == cards.size() - 2) && !direction.equals
            (Direction.Bottom)) {
          // on the last card only a swipe towards the bottom stays allowed
          layoutManager.setDirections(Collections.singletonList(Direction.Bottom));
          bottomReached = true;
        } else {
          bottomReached = false;
        }
      } else {
        bottomReached = false;
      }
    }
  }

  @Override
  public final void onCardCanceled() {
    int idx = layoutManager.getTopPosition();

  }

  public static final int DEFAULT_FLAG = 0;
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the back key, so super does not handle it and the activity stays.
    // Every other key goes to super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      MainActivityInstant.showLoginDialogForActivity(self);
      return true;
    } else
      return super.onKeyDown(keyCode, event);
  }

  @Override
  public final void onCardRewound() {
    // bottomReached is tested first, so cards is read only after onCardDragging set the flag,
    // which it does only with a non-null list. A rewind back to index cards.size() - 2 then opens
    // the login dialog.
    int pos = layoutManager.getTopPosition();
    if (bottomReached && (pos == cards
        .size() - 2)) {
      MainActivityInstant.showLoginDialogForActivity(this);
    }
  }

  /**
   * Swipes the card away only when the card at getTopPosition() has the given userId. It animates to Left over 400 ms
   * with overshoot. A bad index or null userId is caught and printed.
   */
  public final void rewindToCard(String userId) {

    Direction direction = Direction.Left;
    try {

      final CardAdapter adapter = this.adapter;
      int pos = layoutManager.getTopPosition();
      // Unlike onCardSwiped, this checks the card at the top position itself, the one currently in
      // front.
      CardItem item = (CardItem) adapter.cards.get(pos);
      if (item.userId.equals(userId)) {

        SwipeAnimationSetting.Builder builder = new SwipeAnimationSetting
            .Builder();
        builder.setDirection(direction);
        builder.setDuration(400);
        builder.setInterpolator(new OvershootInterpolator());

        SwipeAnimationSetting setting = builder.build();
        // The setting stays on layoutManager, so later swipe() calls made without a new setting
        // also go Left over 400 ms.
        layoutManager.setSwipeAnimationSetting(setting);
        cardStackView.swipe();

      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns 5x for inputs strictly between 0 and 0.6 and 1 otherwise. So 0.1 gives 0.5, 0.2 gives
   * 1.0 and 0.4 gives 2.0, while both 0 and 0.6 give 1.
   */
  private static final class FastStartInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float x) {
      if (x > 0 && x < .6) {
        return x * 5;
      } else {
        return 1;
      }
    }
  }

  /**
   * Ignored until onCreate has built the adapter. Any object other than a MyLocation or null fails
   * the cast, and setUserLocation drops a null or unset location.
   */
  public static void onLocationChanged(TouristMainActivity activity, Object location) {

    CardAdapter adapter = activity.adapter;
    if (adapter != null) {
      adapter.setUserLocation((MyLocation) location);
    }
  }

  /**
   * These static accessors give package classes such as ParseResultTask access to the private
   * state. getCards returns the live list, not a copy.
   */
  static List getCards(TouristMainActivity activity) {
    return activity.cards;
  }

  static CardStackView getCardStackView(TouristMainActivity activity) {
    return activity.cardStackView;
  }

  static TouristMainActivity getSelf(TouristMainActivity activity) {
    return activity.self;
  }

  static CardAdapter getAdapter(TouristMainActivity activity) {
    return activity.adapter;
  }

  static CardStackLayoutManager getLayoutManager(TouristMainActivity activity) {
    return activity.layoutManager;
  }

  static boolean isTopSwiped(TouristMainActivity activity) {
    return activity.topSwiped;
  }

  /**
   * Replaces the list used by the end-of-stack checks; adapter.cards is not touched here.
   */
  static void setCards(TouristMainActivity activity, ArrayList cards) {
    activity.cards = cards;
  }

  /**
   * ParseResultTask calls this after storing a non-empty list.
   */
  static void clearLoadRequested(TouristMainActivity activity) {
    activity.loadRequested = false;
  }

  /**
   * Adapter for the card stack.
   */
  public static final class CardAdapter extends RecyclerView.Adapter {

    /**
     * Backs getItemCount and every bind. It starts empty with capacity 100, and this class never
     * adds to it.
     */
    public final ArrayList cards;
    private final LayoutInflater inflater;
    /**
     * showProfileDialog casts this to TouristMainCallback, so any other CardActionListener
     * implementation fails there.
     */
    private final CardActionListener listener;
    private final TouristMainActivity activity;
    public interface CardActionListener {
    }

    /**
     * Stays null until setUserLocation receives a set location. Binds pass it to setDistanceText
     * as it is.
     */
    private MyLocation userLocation;
    /**
     * The first bind of position 0 after it is set consumes it and clears it.
     */
    private TouristCallbackPair pendingCallback;

    public final void setPendingCallback(TouristCallbackPair callback) {
      this.pendingCallback = callback;
    }

    public CardAdapter(TouristMainActivity activity, CardActionListener listener) {
      this.cards = new ArrayList(100);
      this.pendingCallback = null;
      this.activity = activity;
      this.inflater = LayoutInflater.from(activity);
      int w = AppUtils.getScreenWidth(activity);
      this.listener = listener;
      // Stable ids come from getItemId, which returns the position itself.
      this.setHasStableIds(true);
    }

    public final void setUserLocation(MyLocation location) {

      if (location != null && !location.isUnset()) {
        this.userLocation = location;
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
        viewType) {

      final View card = inflater.inflate(R.layout.item_main_card, parent, false);
      CardViewHolder holder = new CardViewHolder(card);

      // Each holder gets its own PhotoAdapter, tied to this adapter and that holder. Through it,
      // selectPhoto later flips that holder's images.
      final PhotoAdapter photoAdapter = holder.photoAdapter
          = new PhotoAdapter(activity,
              TouristMainActivity.CardAdapter.this, holder
          );
      holder.photoList.setAdapter(photoAdapter);

      final CardAdapter adpt = this;
      View.OnClickListener clickListener = new DispatchClickListener(adpt, 13);
      holder.rewindButton.setOnClickListener(clickListener);
      // items in item_main_card

      final View bt_report = holder.itemView.findViewById(R.id.bt_report);
      final android.view.View.OnClickListener reportClicker = new ConfirmClickListener(CardAdapter.this,
          11, holder);
      bt_report.setOnClickListener(reportClicker);

      // consume clicks on the card itself
      holder.itemView.setOnClickListener(new NoOpClickListener());

      return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      getItemCount();

      final Activity acc = this.activity;
      ArrayList cardItems = this.cards;

      CardItem card = (CardItem) cardItems.get(position);
      CardItem item = card;
      CardViewHolder cardHolder = (CardViewHolder) holder;
      cardHolder.nameView.setText(card.name);

      // userLocation may still be null here if no location has arrived.
      AppUtils.setDistanceText(userLocation, card.location, cardHolder.distanceView, card.distanceMode);

      Resources resources = activity.getResources();
      Drawable maleGender = resources.getDrawable(R.drawable.gendermale3x);

      Resources resources2 = this.activity.getResources();
      Drawable femaleGender = resources2.getDrawable(R.drawable.genderfemale3x);

      Resources resources3 = this.activity.getResources();
      Drawable anyGender = resources3.getDrawable(R.drawable.img_gender_any);
      int padding = AppUtils.dpToPx(acc, 4);
      cardHolder.ageView.setCompoundDrawablePadding(padding);

      // Gender 0 gets the male background and icon, and 1 the female ones. Any other value gets
      // the male background with the any-gender icon.
      int gendertype = item.gender;
      if (gendertype == 0) {
        Resources resources4 = acc.getResources();
        Drawable drawable4 = resources4.getDrawable(R.drawable.gender_bkg_male);
        cardHolder.ageView.setBackground(drawable4);
        cardHolder.ageView.setCompoundDrawablesWithIntrinsicBounds(maleGender, null, null, null);
      } else if (gendertype == 1) {
        Resources resources4 = acc.getResources();
        Drawable drawable4 = resources4.getDrawable(R.drawable.gender_bkg_female);
        cardHolder.ageView.setBackground(drawable4);
        cardHolder.ageView.setCompoundDrawablesWithIntrinsicBounds(femaleGender, null, null, null);
      } else {
        Resources resources4 = acc.getResources();
        Drawable drawable4 = resources4.getDrawable(R.drawable.gender_bkg_male);
        cardHolder.ageView.setBackground(drawable4);
        cardHolder.ageView.setCompoundDrawablesWithIntrinsicBounds(anyGender, null, null, null);
      }

      cardHolder.ageView.setText("" + AppUtils.getAge(card.birthday));
      AppUtils.setZodiacView(acc, card.birthday, cardHolder.astroView);

      List<String> photos = item.photos;
      PhotoAdapter photoAdapter = cardHolder.photoAdapter;
      int photoIndex = item.photoIndex;
      // The strip gets the list on every bind; PhotoAdapter shows nothing for fewer than two
      // photos.
      photoAdapter.setPhotos(photoIndex, photos);

      cardHolder.setSuperLikeVisible(gendertype, item.superLiked);

      // With no photos, the photo views and loading view keep whatever a recycled holder last
      // showed.
      if (photos.size() > 0) {

        ImageView tv = cardHolder.photoView1;
        ImageView tv2 = cardHolder.photoView2;

        // flipped picks which ImageView is in front, and selectPhoto toggles it. A new holder
        // starts with flipped true, so photoView2 shows first.
        if (cardHolder.flipped) {
          tv = cardHolder.photoView2;
          tv2 = cardHolder.photoView1;
        }

        ImageView loadingImageView = cardHolder.loadingView;
        LottieDrawable lottieDrawable1 = new LottieDrawable();
        int lottiemaleid = R.raw.loading_male;
        int lottiefamaleId = R.raw.loading_female;

        // gender: 0-male ;1-female
        if (gendertype == 0) {

          // Only gender 0 gets the male animation; 1 and every other value use the female one.
          LottieCompositionFactory.fromRawRes(acc, lottiemaleid).addListener(
              new LottieResultListener2(
                  lottieDrawable1
              )
          );

          loadingImageView.setImageDrawable(lottieDrawable1);

        }else {

          LottieCompositionFactory.fromRawRes(acc, lottiefamaleId).addListener(
              new AnimationResultListener(
                  lottieDrawable1
              )
          );

          loadingImageView.setImageDrawable(lottieDrawable1);

        }


        // item.photoIndex must be within photos, or this get throws out of the bind.
        String photoName = photos.get(item.photoIndex);
        photoName = ChatMessageUtils.toLargeName(photoName);

        Glide.with(tv).load(photoName)
                .transition(DrawableTransitionOptions.withCrossFade()).into(tv);
        tv.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.INVISIBLE);

        // downloadOnly fetches every large photo, the shown one included, into Glide's cache
        // without displaying it.
        for (int i = 0; i < photos.size(); ++i) {

          String url = photos.get(i);

          url = ChatMessageUtils.toLargeName(url);
          Glide.with(acc).downloadOnly()
                  .load(url).submit();
        }
      }

      int size = cards.size();
      // pendingCallback is cleared afterwards, so the delayed view task or the swipeable-method
      // change happens once per setPendingCallback.
      if (position == 0 && this.pendingCallback != null) {

        View v = holder.itemView;
        TouristCallbackPair cb = this.pendingCallback;

        TouristRefreshTask task = cb.owner;

        // With more than one card in the callback's list, the view task is posted after 200 ms.
        // Otherwise setSwipeableMethod is called immediately.
        if (cb.activityCallback.cards.size() > 1) {

          v.postDelayed(new TouristViewRunnable(task, v),
              200L);
        } else {

          getLayoutManager(task.activity).setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        }

          this.pendingCallback = null;
      }
    }

    @Override
    public final long getItemId(int position) {
      // Ids equal positions: the card at index 3 has id 3, whichever card sits there.
      long l = position;
      return l;
    }

    @Override
    public final int getItemCount() {
      return cards.size();
    }

    /**
     * Returns false with no changes when selectedPhoto is already shown. Otherwise it swaps the
     * front and back views: with flipped true, photoView2 fades out, photoView1 fades in with the
     * new large URL, and flipped becomes false. An unbound holder gives position -1, and the get
     * throws, with no catch here.
     */
    public static boolean selectPhoto(CardAdapter adapter, CardViewHolder holder, int selectedPhoto) {

      final int idx = holder.getBindingAdapterPosition();
      CardItem item = (CardItem) adapter.cards.get(idx);
      //  isn't already selected
      if (selectedPhoto == item.photoIndex) {
        return false;
      }

      ImageView photo1 = null;
      ImageView photo2 = null;

      if (holder.flipped) {
        // hide the second photo, show the first
        photo1 = holder.photoView2;
        photo2 = holder.photoView1;
        holder.flipped = false;
      } else {

        // hide the first photo, show the second
        photo1 = holder.photoView1;
        photo2 = holder.photoView2;
        holder.flipped = true;
      }

      fadeImage(photo1, false, null);
      List<String> photos = item.photos;
      String url = photos.get(selectedPhoto);
      url = ChatMessageUtils.toLargeName(url);

      // opens the photo with fade-in/fade-out animation
      fadeImage(photo2, true, url);
      // Recording the index makes a later rebind through onBindViewHolder show the same photo.
      item.photoIndex = selectedPhoto;
      return true;
    }

    /**
     * Fading in makes the view VISIBLE (value 0), starts the Glide load and runs alpha from 0 to 1
     * over 500 ms; the load finishes on its own time, so the image can appear mid-fade. Fading out
     * runs alpha from 1 to 0, then hides the view and drops its drawable. fillAfter keeps the
     * final alpha.
     */
    private static void fadeImage(ImageView img, boolean visiblity, String url) {

      if (visiblity) {
        img.setVisibility(0);
        Animation tmpAnimation = new AlphaAnimation(0.0f, 1.0f);
        tmpAnimation.setDuration(500);
        tmpAnimation.setFillAfter(true);

        Glide.with(img).load(url)
                .into(img);
        img.startAnimation(tmpAnimation);
      } else {
        Animation tmpAnimation = new AlphaAnimation(1.0f, 0.0f);
        tmpAnimation.setDuration(500);
        tmpAnimation.setFillAfter(true);

        tmpAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationEnd(Animation anim) {
            img.setVisibility(View.INVISIBLE);
            img.setImageDrawable(null);
          }

          @Override
          public void onAnimationRepeat(Animation anim) {
          }

          @Override
          public void onAnimationStart(Animation anim) {
          }
        });
        img.startAnimation(tmpAnimation);
      }
    }

    public static void showProfileDialog(final CardAdapter adapter,
                                         final CardViewHolder cardHolder){

      // The card comes from the holder's current binding position. The dialog reports through a
      // LikeCallback built on the adapter's listener.
      final int idx = cardHolder.getBindingAdapterPosition();
      CardItem card = (CardItem) adapter.cards.get(idx);
      final CardActionListener listener = adapter.listener;

      TouristMainCallback myCb = (TouristMainCallback) listener;

      String userId = card.userId;

      LikeCallback likeCallback = new LikeCallback(myCb, 4);
      BlockReportDialog dialog = new BlockReportDialog(myCb.activity, userId, card.name, likeCallback);
      dialog.show();

    }

    public static void goBack(CardAdapter adapter){
      // Opens the login dialog for the owning activity rather than navigating.
      MainActivityInstant.showLoginDialogForActivity(adapter.activity);
    }
  }

  /**
   * Adapter for the list of photos on the image card.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    private final CardAdapter cardAdapter;
    private final CardViewHolder cardHolder;
    private final LayoutInflater inflater;
    private final TouristMainActivity activity;
    /**
     * Holds its own copy of the list contents. setPhotos clears and refills it, so the card's list
     * can change without affecting the strip until the next setPhotos.
     */
    private final ArrayList<String> photos = new ArrayList(8);

    /**
     * Index whose thumbnail gets the selected border colour. setPhotos sets it from
     * item.photoIndex, and onPhotoClicked updates it.
     */
    private int selectedIndex;

    public PhotoAdapter(TouristMainActivity activity, CardAdapter cardAdapter, CardViewHolder cardHolder) {
      this.activity = activity;
      this.inflater = LayoutInflater.from(activity);
      this.cardAdapter = cardAdapter;
      this.cardHolder = cardHolder;
    }

    /**
     * Ignores unbound holders (-1) and the photo already selected. selectedIndex changes only if
     * selectPhoto actually switched the card image, and the full rebind then moves the highlighted
     * border.
     */
    public static void onPhotoClicked(PhotoAdapter adapter, PhotoViewHolder holder) {
      int position = holder.getBindingAdapterPosition();
      if (position != -1 && position != adapter.selectedIndex) {
        String photo = adapter.photos.get(position);
        if (CardAdapter.selectPhoto(adapter.cardAdapter,
            adapter.cardHolder, position)) {
          adapter.selectedIndex = position;
          adapter.notifyDataSetChanged();
        }
      }
    }

    public final void setPhotos(int photoIdx, List photos) {

      // A null or empty list leaves the strip empty; photoIdx is stored even then.
      this.photos.clear();
      if (photos != null && photos.size() > 0) {
        this.photos.addAll(photos);
      }

      this.selectedIndex = photoIdx;
        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
      int screenWidth = AppUtils.getScreenWidth(activity);
      int padding = AppUtils.dpToPx(activity, 120);
      TouristMainActivity activ = activity;

      // The thumbnail side is the smaller of the parent height and a sixth of the screen width
      // minus 120 dp. At 1080 px wide and density 3, (1080 - 360) / 6 = 120. An unmeasured parent
      // with height 0 falls back to 60 dp = 180 px, so the side is still 120.
      int width = screenWidth - padding;
      int height = parent.getHeight();
      if (height == 0) {
        height = AppUtils.dpToPx(activ, 60);
      }

      int size = Math.min(height, width / 6);
      ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
      int margin = AppUtils.dpToPx(activ, 2);
      params.leftMargin = margin;
      params.rightMargin = margin;
      // item_photo.xml
      final View photo = inflater.inflate(R.layout.item_photo, parent, false);
      photo.setLayoutParams(params);
      final PhotoViewHolder holder = new PhotoViewHolder(photo);
      // The corner radius is a sixteenth of the side and the border width an eighth, each at least
      // 2; a 120 px side gives 7.5 and 15.
      float corner = Math.max((size / (float) 16), 2.0F);
      holder.photoView.setCornerRadius(corner);
      float cornerWidth = Math.max((size / (float) 8), 2.0F);
      holder.photoView.setBorderWidth(cornerWidth);
      photo.setOnClickListener(new ClickHandler(PhotoAdapter.this, 8, holder));
      return holder;
    }

    @Override
    public final int getItemCount() {
      int size = 0;

      // A list of one photo or none shows no strip, and more than six are cut to six: 8 photos
      // give 6.
      if (photos.size() > 1) {
        size = photos.size();
      }
      return Math.min(6, size);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
      PhotoViewHolder holder = (PhotoViewHolder) baseHolder;
      String photoUrl = photos.get(position);
      // Thumbnails load the buildFilterUrl form, while the card face uses toLargeName.
      String url = ChatMessageUtils.buildFilterUrl(photoUrl);
      Glide.with(holder.photoView).load(url)
              .into(holder.photoView);

      int colorId = selectedIndex == position ? R.color.click_picmarkView_selected : R.color.click_picmarkView_normal;
      int color = ContextCompat.getColor(activity, colorId);
      holder.photoView.setBorderColor(color);

    }
  }

  /**
   * submit() starts a download with no target. FileResultCallback, wrapping the given callback, is
   * registered as Glide's request listener.
   */
  private static void loadImage(final TouristMainActivity activity,
                                String url, final ResultCallback listener){
    // preload the image at the given url
    Glide.with(activity).
                    downloadOnly().load(url).listener(
                    new FileResultCallback(listener)).submit();
  }

  /**
   * Stores the AnimatorSet in the view's tag, replacing any earlier tag, so cancelAnimation can
   * stop it. Both axes run from 0 to the given offsets over 1200 ms and repeat without end,
   * restarting from 0 each cycle.
   */
  private static void startFloatAnimation(View imageView, float transX, float transY){

    AnimatorSet tag = new AnimatorSet();
    imageView.setTag(tag);

    String propertyName = "translationX";
    float start = 0.0F;
    float[] values = new float[]{start, transX};
    ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(imageView, propertyName, values);
    String propertyName2 = "translationY";
    float end = 0.0F;
    float[] values2 = new float[]{end, transY};
    ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(imageView, propertyName2, values2);

    transXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    transYAnimator.setRepeatCount(ObjectAnimator.INFINITE);

    tag.setDuration(1200);

    tag.playTogether(transXAnimator, transYAnimator);
    tag.setTarget(imageView);
    tag.start();

  }

  public static final class PhotoViewHolder extends RecyclerView.ViewHolder {

    public final RoundedImageView photoView;

    public PhotoViewHolder(View card){
      super(card);
      photoView = card.findViewById(android.R.id.icon);
    }
  }

  public static final class CardViewHolder extends RecyclerView.ViewHolder {

    public TextView ageView;

    public CardViewHolder(View card) {

      super(card);

      nameView = card.findViewById(R.id.tv_name);

      distanceView = card.findViewById(R.id.tv_distance);

      ageView = card.findViewById(R.id.tv_age);

      astroView = card.findViewById(R.id.tv_astro);

      photoView1 = card.findViewById(android.R.id.icon1);

      photoView2 = card.findViewById(android.R.id.icon2);

      loadingView = card.findViewById(R.id.loading_iv);

      photoList = card.findViewById(R.id.photo_list);
      // item_main_card
      RecyclerView.LayoutManager layoutManager = new
          LinearLayoutManager(card.getContext(), /*LinearLayoutManager.HORIZONTAL*/0, false);

      photoList.setLayoutManager(layoutManager);

      rewindButton = card.findViewById(R.id.rewind_button);

      superlikeHighlight = card.findViewById(R.id.superlike_highlight);

      superlikeStar = card.findViewById(R.id.iv_superlike_star);

      superlikeText = card.findViewById(R.id.tv_superlike);

      tagView = card.findViewById(R.id.iv_tag);

      LinearLayout topLayout = card.findViewById(R.id.top_overlay_guide);

      LinearLayout leftOverlayGuide = card.findViewById(R.id.left_overlay_guide);

      LinearLayout rightOverlayGuide = card.findViewById(R.id.right_overlay_guide);
    }

    /**
     * When superLiked is true, the highlight, star, text and tag all show. Gender 1 uses the
     * female text and every other value the male one. Otherwise all four views are GONE.
     */
    public final void setSuperLikeVisible(int gender, boolean superLiked) {

      TextView tvSuperlike = this.superlikeText;
      View superlikeStar = this.superlikeStar;
      View superlikeHighlight = this.superlikeHighlight;
      View superlikeTag = this.tagView;

      if (superLiked) {

        superlikeHighlight.setVisibility(View.VISIBLE);
        superlikeStar.setVisibility(View.VISIBLE);
        tvSuperlike.setVisibility(View.VISIBLE);
        superlikeTag.setVisibility(View.VISIBLE);

        if (gender == 0) {
          tvSuperlike.setText(R.string.got_super_like_male);
        } else if (gender == 1) {
          tvSuperlike.setText(R.string.got_super_like_female);
        } else {
          tvSuperlike.setText(R.string.got_super_like_male);
        }

      } else {
        superlikeHighlight.setVisibility(View.GONE);
        superlikeStar.setVisibility(View.GONE);
        tvSuperlike.setVisibility(View.GONE);
        superlikeTag.setVisibility(View.GONE);
      }

    }


    public final TextView nameView;
    public final TextView distanceView;
    public final TextView astroView;
    public final ImageView photoView1;
    public final ImageView photoView2;
    public final ImageView loadingView;
    public final RecyclerView photoList;
    public final View rewindButton;
    public PhotoAdapter photoAdapter;
    private final TextView superlikeText;
    private final View superlikeHighlight;
    private final View superlikeStar;
    private final View tagView;
    /**
     * Starts true, so the first bind shows photoView2; selectPhoto toggles it on each switch.
     */
    public boolean flipped = true;
  }

  // counts down pending photo loads and reports once when all are done; the loads report from
  // Glide's threads, which may finish together
  final static class CountingCallback {
    /**
     * Loads still outstanding. It may start at 0, in which case the first countDown reports.
     */
    private int remaining;
    private final TouristRefreshCallback callback;
    private boolean done = false;

    public CountingCallback(int remaining, TouristRefreshCallback callback) {
      this.remaining = remaining;
      this.callback = callback;
    }

    /**
     * done lets only the first report, partial or complete, go out. After this code-195 report,
     * countDown stays silent.
     */
    public final synchronized void deliverPartial(Object result) {

      if (!this.done) {
        this.done = true;
        this.callback.onResult(195, result);
      }
    }

    /**
     * Reports code 0 when the count reaches zero or below; starting at 3, the third call reports.
     * Later calls do nothing because done is set.
     */
    public final synchronized void countDown(Object result) {

      if (!this.done && --this.remaining <= 0) {

        this.done = true;
        this.callback.onResult(0, result);
      }
    }
  }

  /**
   * cards must hold at least one item, since cards.get(0) runs unconditionally. ParseResultTask
   * checks the size before calling this.
   */
  static void loadCardPhotos(TouristMainActivity activity, CardAdapter adapter,
                                    List cards) {
    // The second card is preloaded only on first use and only when a second card exists.
    boolean isFirstUse = false;
    // check if first use
    if (ChatPrefs.isFirstUse(activity) && cards.size() > 1) {
      isFirstUse = true;
    }

    int count = 0;
    CardItem owner = null;

    int result1 = 0;
    int result2 = 0;

    List photosList = ((CardItem)cards.get(0)).photos;
    if(photosList != null){
      result1 = photosList.size();
    }

    // count equals the number of loadImage calls below. Each card adds one large load, plus n
    // thumbnail loads when it has n > 1 photos, giving n + 1. For example, card 0 with 3 photos
    // and card 1 with 1 photo on first use give 4 + 1 = 5.
    count += result1;
    if(result1 > 1)
      count ++;

    if (isFirstUse) {
      List nextPhotos = ((CardItem)cards.get(1)).photos;
      if(nextPhotos != null){
        result2 = nextPhotos.size();
      }

      count += result2;

      if(result2 > 1)
        count ++;
    }
    CountingCallback actionListener = new CountingCallback(count,
        new TouristRefreshCallback(activity, adapter, cards, isFirstUse));

    // With nothing to load, the callback starts at 0, and this countDown reports code 0 at once
    // with the list.
    if (count == 0) {
      actionListener.countDown(cards);
    } else {

      if (result1 > 0) {

        owner = (CardItem) cards.get(0);
        List<String> photos = owner.photos;
        String url = photos.get(0);
        String loadUrl = ChatMessageUtils.toLargeName(url);
        // The first photo loads large here and loads again as a thumbnail in the loop, which the
        // extra count covers.
        loadImage(activity, loadUrl, new PhotoUrlCallback(isFirstUse, actionListener, cards, 2));

        if(result1 > 1){

          for(final String photo : ((CardItem)cards.get(0)).photos){

            String largePhotoUrl = ChatMessageUtils.buildFilterUrl(photo);
            loadImage(activity, largePhotoUrl, new MainResultCallback(photo, isFirstUse, actionListener,
                    cards,2));
          }

        }
      }

      // result2 stays 0 unless isFirstUse, so the second card loads only on first use.
      if (result2 > 0) {
        owner = (CardItem) cards.get(1);
        List<String> photos = owner.photos;
        String url = photos.get(0);
        String loadUrl = ChatMessageUtils.toLargeName(url);
        loadImage(activity, loadUrl, new MainListResultCallback(isFirstUse, actionListener, cards, 2));
        if(result2 > 1){

          for(final String photo : ((CardItem)cards.get(1)).photos){

            String largePhotoUrl = ChatMessageUtils.buildFilterUrl(photo);
            loadImage(activity, largePhotoUrl, new ListResultCallback(photo, isFirstUse, actionListener,
                    cards,2));
          }

        }
      }
    }
  }

  static void showEmptyState(TouristMainActivity activity){
    // Passes an empty hint because hiding ignores it.
    activity.setLoading("", false);
  }

  // set up guide on first use
  static void setupGuide(TouristMainActivity activity, View firstCardView) {

    // The first card's left overlay, right overlay and top overlay are passed under these names to
    // TutorialClickListener, along with the guide views.
    final View verticalContainer = firstCardView.findViewById(R.id
        .left_overlay_guide);
    final View horizontalContainer =
        firstCardView.findViewById(R.id
            .right_overlay_guide);
    final View bottomContainer = firstCardView.findViewById(R.id
        .top_overlay_guide);

    RelativeLayout swipeGuideArea = activity.findViewById(R.id.firstuse_guide_rl);
    // The guide area gets a ConsumeTouchListener. The same firstuse_guide_rl layout is looked up
    // again below to make it visible.
    swipeGuideArea.setOnTouchListener(new ConsumeTouchListener(2));
    ImageView leftHand = activity.findViewById(R.id.hand_iv_left);
    ImageView rightHand = activity.findViewById(R.id.hand_iv_right);
    ImageView upHand = activity.findViewById(R.id.hand_iv_up);
    TextView swipeTitle = activity.findViewById(R.id.swipe_title_tv);
    TextView swipeTip = activity.findViewById(R.id.swipe_tv);
    Button gotItButton = activity.findViewById(R.id.gotit_btn);

    Button btnGotit = gotItButton;
    btnGotit.setOnClickListener(
        new TutorialClickListener(activity, swipeTitle, swipeTip, firstCardView,
            verticalContainer, horizontalContainer, leftHand, rightHand, swipeGuideArea,
            btnGotit, bottomContainer, upHand)
    );

    RelativeLayout firstUseGuideRl = activity.findViewById(R.id.firstuse_guide_rl);
    firstUseGuideRl.setVisibility(View.VISIBLE);
    // Offsets of 100 dp and 33 dp drive the same float on the left hand image and on the card, so
    // both drift together. The hand image is looked up a second time by hand_iv_left.
    float coord1 = AppUtils.dpToPx(activity, 100);
    float coord2 = AppUtils.dpToPx(activity, 33);
    ImageView remoteCenterView = activity.findViewById(R.id.hand_iv_left);
    startFloatAnimation(remoteCenterView, coord1, coord2);
    startFloatAnimation(firstCardView, coord1, coord2);
    View rightGuide = firstCardView.findViewById(R.id.right_overlay_guide);
    // Only the right overlay guide starts pulsing here.
    fadeIn(rightGuide);
  }

  /**
   * Package entry point to the private fadeIn; floatView below does the same for
   * startFloatAnimation.
   */
  static void fadeInView(View view) {
    fadeIn(view);
  }
  static void cancelAnimation(View view) {
    // Cancels whichever AnimatorSet startFloatAnimation or fadeIn last stored in the tag. A null
    // tag is skipped, and any other tag type fails the cast.
    AnimatorSet animator = (AnimatorSet) view.getTag();
    if (animator != null)
      animator.cancel();
  }
  /**
   * Alpha runs from 0.1 to 1 over 1200 ms and repeats without end (-1), shaped by
   * FastStartInterpolator. At 120 ms the fraction is 0.5, giving alpha 0.55, and full alpha is
   * reached by 240 ms. The new set replaces any earlier animation in the tag without cancelling
   * it.
   */
  private static void fadeIn(View view) {

    AnimatorSet tag = new AnimatorSet();
    view.setVisibility(View.VISIBLE);
    view.setTag(tag);

    String propertyName = "alpha";
    float[] values = new float[]{0.1F, 1.0F};

    ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view,
        propertyName, values);
    fadeInAnimator.setRepeatCount(-1);
    Interpolator interpolator = new TouristMainActivity.FastStartInterpolator();
    tag.setInterpolator(interpolator);

    tag.setDuration(1200);
    tag.play(fadeInAnimator);
    tag.setTarget(view);

    tag.start();
  }

  static void floatView(View imageView, float transX, float transY){

    startFloatAnimation(imageView, transX, transY);

  }




}
