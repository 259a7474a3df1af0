/*
 * Loads the city list from the map sug service, turns each entry into an RpcCity with a one-letter
 * group, sorts the list by group and hands it to the view. It then keeps that list as the base
 * that typed filters search. Replies are posted to the main looper and dropped once the fragment
 * is detached, so the view is only touched while it is attached. showCities must run before
 * filterCities has anything to search; until then the stored list is empty.
 */
package com.sdk.address.city.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.map.sug.business.data.CityList;
import com.didi.map.sug.business.service.CityServiceImpl;
import com.didi.map.sug.net.SugCallback;
import com.sdk.address.city.view.CityView;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Fetches the city list from the map service, shows it with the current city, and filters it by name or letter. */
public class CityPresenterImpl implements CityPresenter {
    private final Context context;
    private final CityView view;
    /**
     * Shown in the current-city row each time a list is shown; when it is null, that row is left
     * alone.
     */
    private final RpcCity currentCity;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The last list given to showCities; filterCities searches it, and an empty key restores it.
     */
    private ArrayList<RpcCity> cities = new ArrayList<>();

    public CityPresenterImpl(Context context, CityView view, boolean needCityTopTab, RpcCity currentCity, int accessKeyId) {
        this.context = context;
        this.view = view;
        this.currentCity = currentCity;
    }

    @Override
    public void requestCities(int productId, boolean gatherHotCity, boolean showAllCity) {
        // The dialog stays up until a reply arrives, and both success and failure dismiss it.
        view.showProgressDialog(true);
        new CityServiceImpl(context).getCities(0, new SugCallback<CityList>() {
            @Override
            public void handleSuccess(final CityList data) {
                // Moves to the main thread because the view calls below touch Android views.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.isFragmentDetached()) {
                            return;
                        }
                        view.dismissProgressDialog();
                        ArrayList<RpcCity> list = new ArrayList<>();
                        if (data != null && data.cities != null) {
                            for (CityList.City c : data.cities) {
                                RpcCity city = new RpcCity();
                                city.cityId = c.cityId;
                                city.name = c.name;
                                city.letter = c.letter;
                                city.lat = c.lat;
                                city.lng = c.lng;
                                // The group is the upper-cased first letter when it is A-Z, else
                                // "#": a letter of "beijing" gives "B", while an empty letter or
                                // "1st" gives "#".
                                char initial = TextUtils.isEmpty(c.letter) ? '#' : Character.toUpperCase(c.letter.charAt(0));
                                city.group = initial >= 'A' && initial <= 'Z' ? String.valueOf(initial) : "#";
                                list.add(city);
                            }
                        }
                        // The list shows one section per group, so a group's cities stay together.
                        Collections.sort(list, new Comparator<RpcCity>() {
                            @Override
                            public int compare(RpcCity a, RpcCity b) {
                                // Collections.sort is stable, so cities keep the service's order
                                // inside a group; "#" sorts before "A" because '#' has the smaller
                                // char code.
                                return a.group.compareTo(b.group);
                            }
                        });
                        showCities(list);
                    }
                });
            }

            @Override
            public void handleFailure(final Throwable e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.isFragmentDetached()) {
                            return;
                        }
                        view.dismissProgressDialog();
                        // A null throwable gives a null message.
                        view.showErrorView(e == null ? null : e.getMessage(), true);
                    }
                });
            }
        });
    }

    @Override
    public void showCities(ArrayList<RpcCity> list) {
        // A null list is stored as empty, so filterCities never iterates null.
        cities = list == null ? new ArrayList<RpcCity>() : list;
        if (currentCity != null) {
            view.updateCurrentCityView(false, currentCity);
        }
        if (cities.isEmpty()) {
            // With no cities the content view is not shown, though the current-city row above is
            // still updated first.
            view.showEmptyView();
            return;
        }
        view.updateView(cities, "", true);
        view.showContentView();
    }

    @Override
    public void filterCities(String searchKey) {
        // An empty key restores the whole list with no keyword to highlight.
        if (TextUtils.isEmpty(searchKey)) {
            view.updateView(cities, "", true);
            view.showContentView();
            return;
        }
        // Matching ignores case: a city matches when its name contains the key or its letter
        // starts with it, so key "be" finds letter "beijing"; the original searchKey is passed on
        // for highlighting.
        String key = searchKey.toLowerCase();
        ArrayList<RpcCity> found = new ArrayList<>();
        for (RpcCity city : cities) {
            if ((city.name != null && city.name.toLowerCase().contains(key))
                    || (city.letter != null && city.letter.toLowerCase().startsWith(key))) {
                found.add(city);
            }
        }
        if (found.isEmpty()) {
            // When nothing matches, the no-search view is shown without updating the list.
            view.showNoSearchView();
        } else {
            view.updateView(found, searchKey, true);
            view.showContentView();
        }
    }

    @Override
    public void switchTab(int tab) {
        view.updateSelectedTabView(tab);
        // Tab 1 counts as the domestic tab; any other value, including 2, counts as not.
        view.updateCurrentCityView(tab == 1);
    }
}
