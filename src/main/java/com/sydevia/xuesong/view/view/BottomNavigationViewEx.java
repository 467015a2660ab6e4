/*
 * Extends the support library bottom navigation bar by reading and writing its private fields
 * through reflection, and can keep it in step with a ViewPager. The inner menu view and its item
 * views are fetched by field name once and cached; label and shift tweaks rewrite per-item fields
 * and then ask the menu view to refresh. Binding a pager installs two listeners. ViewPagerListener
 * turns page changes into item selections, and ItemSelectedListener turns item selections into
 * page changes. The static suppressPageSelection flag stops each direction from echoing back into
 * the other.
 */
package com.sydevia.xuesong.view.view;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * BottomNavigationView tools.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    /**
     * Filled lazily from BottomNavigationView's private "menuView" field; stays null and is
     * re-read on the next call if that lookup fails.
     */
    private BottomNavigationMenuView menuView;
    /**
     * The menu view's private "buttons" array; once non-null it is returned on every later call
     * without being read again.
     */
    private BottomNavigationItemView[] itemViews;
    private boolean shiftingEnabled = true;
    private ViewPager viewPager;
    /**
     * Created once and reused across rebinds, so removeOnPageChangeListener can detach the same
     * instance that was added.
     */
    private ViewPagerListener pagerListener;
    /**
     * Non-null only while a pager is bound; while set, it receives listeners passed to
     * setOnNavigationItemSelectedListener as its delegate.
     */
    private ItemSelectedListener selectionListener;

    // Remember default field values for changes in label visibility
    private boolean hasSavedDefaults; // have the defaults been saved yet?
    /**
     * Captured from the first item view the first time labels are hidden, then written back to
     * every item when labels are shown again.
     */
    private float savedShiftAmount;
    private float savedScaleUpFactor;
    private float savedScaleDownFactor;
    private float smallTextSize;
    private float largeTextSize;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Switches the items' shift and scale effect on or off by rewriting the item views' private fields.
     */
    public BottomNavigationViewEx setLabelsVisible(boolean visible) {
        // Fetched before the loop so that updateMenuView can redraw all items once every field has
        // been rewritten.
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        for (BottomNavigationItemView itemView : getBottomNavigationItemViews()) {
            // The label views are found by their private field names, so these reads depend on the
            // design library's internal naming.
            TextView largeLabel = getPrivateField(itemView.getClass(), itemView, "largeLabel");
            TextView smallLabel = getPrivateField(itemView.getClass(), itemView, "smallLabel");

            if (!visible) {
                // Saved only once, so a second hide call cannot overwrite the originals with the
                // already-neutralised 0 and 1 values.
                if (!hasSavedDefaults) { // save default values before changing
                    hasSavedDefaults = true;
                    savedShiftAmount = (float) getPrivateField(itemView.getClass(), itemView, "shiftAmount");
                    savedScaleUpFactor = (float) getPrivateField(itemView.getClass(), itemView, "scaleUpFactor");
                    savedScaleDownFactor = (float) getPrivateField(itemView.getClass(), itemView, "scaleDownFactor");
                    largeTextSize = largeLabel.getTextSize();
                    smallTextSize = smallLabel.getTextSize();
                }
                // A shift of 0 and scale factors of 1 stop the checked item from moving or growing
                // when it is selected.
                setPrivateField(itemView.getClass(), itemView, "shiftAmount", 0);
                setPrivateField(itemView.getClass(), itemView, "scaleUpFactor", 1);
                setPrivateField(itemView.getClass(), itemView, "scaleDownFactor", 1);


                // Giving the large label the small label's size makes checked and unchecked labels
                // render at the same size.
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

            } else {
                // Showing labels before they were ever hidden leaves every item alone and skips
                // updateMenuView.
                if (!hasSavedDefaults) {
                    return this;
                }

                setPrivateField(itemView.getClass(), itemView, "shiftAmount", savedShiftAmount);
                setPrivateField(itemView.getClass(), itemView, "scaleUpFactor", savedScaleUpFactor);
                setPrivateField(itemView.getClass(), itemView, "scaleDownFactor", savedScaleDownFactor);

                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);

            }
        }
        menuView.updateMenuView();
        return this;
    }

    @Deprecated
    public BottomNavigationViewEx setLabelVisibility(boolean visibility) {
        int visibilityMode = visibility ? 0 : 1;
        setLabelVisibilityMode(visibilityMode);
        return this;
    }

    @Deprecated
    public BottomNavigationViewEx setItemHorizontalTranslation(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /**
     * @return index of the checked item, or 0 if none is checked
     */
    public int getCurrentItem() {
        BottomNavigationItemView[] itemViews = getBottomNavigationItemViews();
        Menu menu = getMenu();
        // The loop runs over the item view count but indexes the menu, so both are taken to have
        // the same length.
        for (int i = 0; i < itemViews.length; i++) {
            if (menu.getItem(i).isChecked()) {
                return i;
            }
        }

        return 0;
    }

    public BottomNavigationViewEx selectItem(int position) {
        // Going through setSelectedItemId rather than checking the item directly lets the
        // installed listener chain run, including the pager sync.
        MenuItem item = getMenu().getItem(position);
        setSelectedItemId(item.getItemId());
        return this;
    }

    public OnNavigationItemSelectedListener getOnNavigationItemSelectedListener() {
        // Reads the superclass's private "selectedListener"; while a pager is bound, this returns
        // the ItemSelectedListener wrapper, not the caller's listener.
        return getPrivateField(BottomNavigationView.class, this, "selectedListener");
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        // While bound, the new listener becomes the wrapper's delegate, so page syncing keeps
        // working behind it.
        if (selectionListener == null) {
            super.setOnNavigationItemSelectedListener(listener);
        } else {
            selectionListener.setOnNavigationItemSelectedListener(listener);
        }
    }

    private BottomNavigationMenuView getBottomNavigationMenuView() {
        if (menuView == null) {
            menuView = getPrivateField(BottomNavigationView.class, this, "menuView");
        }
        Log.i("xuesong_BottomNavigationViewEx", "mMenuView1: " + menuView);
        return menuView;
    }

    public BottomNavigationItemView[] getBottomNavigationItemViews() {
        if (itemViews != null) {
            return itemViews;
        }
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        Log.i("xuesong_BottomNavigationViewEx", "mMenuView: " + menuView);
        Log.i("xuesong_BottomNavigationViewEx", "mMenuView.getClass(): " + menuView.getClass());
        itemViews = getPrivateField(menuView.getClass(), menuView, "buttons");
        Log.i("xuesong_BottomNavigationViewEx", "mButtons: " + itemViews);
        return itemViews;
    }

    public int getItemCount() {
        BottomNavigationItemView[] views = getBottomNavigationItemViews();
        if (views == null) {
            return 0;
        }
        return views.length;
    }

    public int getItemHeight() {
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        // The boxed value from the private "itemHeight" field is unboxed on return.
        return getPrivateField(menuView.getClass(), menuView, "itemHeight");
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses. A missing or
     * inaccessible field prints a stack trace and yields null, and the result is cast unchecked to
     * whatever type the caller expects.
     */
    private <T> T getPrivateField(Class clazz, Object target, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Failures are printed and otherwise ignored. Field.set unboxes and widens, so an Integer such
     * as 0 can be stored into a float field.
     */
    private void setPrivateField(Class clazz, Object target, String fieldName, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so one flag is shared by every instance. It is raised only while
     * ItemSelectedListener moves the pager, so onPageSelected does not re-select the item it came
     * from.
     */
    private static boolean suppressPageSelection = false;

    // -------------
    // Bind ViewPager
    // -------------

    public void setupWithViewPager(ViewPager viewPager) {
        bindViewPager(viewPager, false);
    }

    public BottomNavigationViewEx bindViewPager(ViewPager viewPager, boolean smoothScroll) {
        // Detaches the listener from the previously bound pager before binding the new one, or
        // before unbinding.
        if (this.viewPager != null && pagerListener != null) {
            this.viewPager.removeOnPageChangeListener(pagerListener);
        }
        // Passing null unbinds entirely: the superclass listener is cleared too, so any listener
        // the wrapper was delegating to is dropped.
        if (viewPager == null) {
            this.viewPager = null;
            selectionListener = null;
            super.setOnNavigationItemSelectedListener(null);
            return this;
        }
        this.viewPager = viewPager;
        if (pagerListener == null) {
            pagerListener = new ViewPagerListener(this);
        }

        viewPager.addOnPageChangeListener(pagerListener);

        // The listener already installed becomes the delegate and runs before the pager is moved;
        // on a rebind that is the previous wrapper's delegate, not the wrapper itself.
        OnNavigationItemSelectedListener listener = selectionListener == null ? getOnNavigationItemSelectedListener() : selectionListener.delegate;
        // The wrapper snapshots the menu's item ids at this moment; items added later map to
        // position 0.
        selectionListener = new ItemSelectedListener(viewPager, this, smoothScroll, listener);
        super.setOnNavigationItemSelectedListener(selectionListener);
        return this;
    }


    /**
     * Carries the page-to-item direction; the weak reference keeps the pager's listener list from
     * holding the view alive.
     */
    private static class ViewPagerListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<BottomNavigationViewEx> ref;

        public ViewPagerListener(BottomNavigationViewEx ref) {
            this.ref = new WeakReference<BottomNavigationViewEx>(ref);
        }

        @Override
        public void onPageSelected(int position) {
            BottomNavigationViewEx bottomNavigationViewEx = ref.get();
            if (bottomNavigationViewEx != null && !suppressPageSelection) {
                bottomNavigationViewEx.selectItem(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Carries the item-to-page direction, running the user's delegate before moving the pager.
     */
    private static class ItemSelectedListener implements OnNavigationItemSelectedListener {

        private final WeakReference<ViewPager> viewPagerRef;
        private boolean smoothScroll;
        /**
         * Maps menu item id to menu index, for example ids {10, 20, 30} to {0, 1, 2}.
         */
        private SparseIntArray indexMap;
        private OnNavigationItemSelectedListener delegate;

        /**
         * Starts at -1, which no index can equal, so the first selection always reaches the
         * delegate and the pager.
         */
        private int lastPosition = -1;

        ItemSelectedListener(ViewPager viewPager, BottomNavigationViewEx bottomNavigationView, boolean smoothScroll, OnNavigationItemSelectedListener delegate) {
            this.viewPagerRef = new WeakReference<>(viewPager);
            this.delegate = delegate;
            this.smoothScroll = smoothScroll;
            Menu menu = bottomNavigationView.getMenu();
            int size = menu.size();
            this.indexMap = new SparseIntArray(size);
            for (int i = 0; i < size; i++) {
                indexMap.put(menu.getItem(i).getItemId(), i);
            }
        }

        public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
            this.delegate = listener;
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // An id missing from the map yields SparseIntArray's default of 0.
            int position = indexMap.get(item.getItemId());
            // Re-tapping the current item returns true without calling the delegate or moving the
            // pager.
            if (lastPosition == position) {
                return true;
            }

            if (delegate != null) {
                // A delegate returning false vetoes the selection: the pager stays put and
                // lastPosition keeps its old value.
                if (!delegate.onNavigationItemSelected(item)) {
                    return false;
                }
            }

            ViewPager viewPager = viewPagerRef.get();
            if (viewPager == null) {
                return false;
            }
            // For example, tapping id 20 gives position 1. The pager moves to page 1, and its
            // onPageSelected(1) is ignored while the flag is up.
            suppressPageSelection = true;
            viewPager.setCurrentItem(indexMap.get(item.getItemId()), smoothScroll);
            suppressPageSelection = false;
            lastPosition = position;
            return true;

        }
    }

}
