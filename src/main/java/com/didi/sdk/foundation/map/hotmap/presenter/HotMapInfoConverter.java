/*
 * Turns NHotMapInfo responses into HotMapDisplay models. extractAreas parses each area's vertex
 * string into LatLng points. convertToHotMap builds the marker list, heat points, filtered price
 * labels and driver info, while convertRefresh builds a smaller marker list plus the refresh time.
 * Markers follow a fixed order: an optional top-board item, then the center or an empty
 * placeholder, then recommendations; convertToHotMap relies on this order to find the first
 * recommendation by index. The input response objects are changed in place.
 */
package com.didi.sdk.foundation.map.hotmap.presenter;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.map.hotmap.mode.HotMapDisplay;
import com.didi.sdk.foundation.map.hotmap.mode.NHotMapInfo;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * HotMapInfoConverter: 热力图信息模型统一构建类
 */
public class HotMapInfoConverter {

    /**
     * 提取热力图区域
     * @param hotMapInfo 热力图数据
     * @return 数据中的热力图区域
     */
    public ArrayList<NHotMapInfo.AreaInfo> extractAreas(NHotMapInfo hotMapInfo) {
        // Returns null for a missing response, a non-zero errno, or missing data or areas.
        // Otherwise it returns the same area list with points filled in.
        if (hotMapInfo == null || hotMapInfo.errno != 0 || hotMapInfo.data == null ||
                hotMapInfo.data.mAreas == null) {
            return null;
        }
        for (NHotMapInfo.AreaInfo area : hotMapInfo.data.mAreas) {
            if (SpannableUtilsKt.isBlankText(area.mVertexs)) {
                continue;
            }
            // Vertices are '#'-separated "lng,lat" pairs. "116.3,39.9#116.4,39.8" yields
            // LatLng(39.9, 116.3) and LatLng(39.8, 116.4). Pairs without exactly two parts are
            // skipped, and non-numeric parts throw NumberFormatException.
            String[] zoneStr = area.mVertexs.split("#");
            if (zoneStr == null) {
                continue;
            }
            for (String coor : zoneStr) {
                String[] latLngStr = coor.split(",");
                if (latLngStr != null && latLngStr.length == 2) {
                    LatLng latLng = new LatLng(Double.parseDouble(latLngStr[1]), Double.parseDouble(latLngStr[0]));
                    // Points are appended to any existing list, so parsing the same response twice
                    // duplicates them.
                    if (area.points == null) {
                        area.points = new ArrayList<>();
                    }
                    area.points.add(latLng);
                }
            }
        }
        return hotMapInfo.data.mAreas;
    }

    /**
     * 构建热力图数据
     * @param hotMapInfo 热力图数据
     * @return 热力图相关业务列表
     */
    public HotMapDisplay convertToHotMap(NHotMapInfo hotMapInfo) {
        HotMapDisplay display = new HotMapDisplay();

        ArrayList<NHotMapInfo.RecomItem> markerList = new ArrayList<>();
        ArrayList<HotMapDisplay.HeatPoint> listHeatData = new ArrayList<>();

        // refreshing ends up true only when a top-board marker is added.
        display.refreshing = false;

        // 默认司机信息
        NHotMapInfo nHotMapInfo = new NHotMapInfo();
        NHotMapInfo.DriverInfo defaultDriver = nHotMapInfo.new DriverInfo();
        // Starts from the logged-in user's values; parseInt throws if the business id is not
        // numeric. mCurrentDriverInfo overrides both values when present.
        defaultDriver.mBusinessId = Integer.parseInt(UserInfoProvider.getInstance().getBusinessId());
        defaultDriver.mCarLevel = UserInfoProvider.getInstance().getCarLevel();

        if (hotMapInfo != null && hotMapInfo.data != null) {
            display.areas = hotMapInfo.data.mAreas;
            // 动态价格标签
            ArrayList<NHotMapInfo.DynamicPriceLabel> labels = hotMapInfo.data.mLabels;
            if (labels != null) {
                // Removes abnormal labels from the response's own list rather than from a copy.
                ListIterator<NHotMapInfo.DynamicPriceLabel> iterator = labels.listIterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isAbnormal()) {
                        iterator.remove();
                    }
                }
                display.labels = labels;
            }

            if (hasTopBoard(hotMapInfo.data)) {
                markerList.add(createTopBoardPoint(hotMapInfo));
                display.refreshing = true;
            }

            if (hotMapInfo.data.mCenter != null) {
                // The center is marked selected and takes slot 0, or slot 1 after a top board.
                appendCenter(markerList, hotMapInfo.data.mCenter);
                // 推荐点开关开启
                if (hotMapInfo.data.mRecomSwitch == 1) {
                    if (hotMapInfo.data.mRecoms != null && hotMapInfo.data.mRecoms.size() > 0) {
                        appendRecommends(markerList, hotMapInfo.data.mRecoms, listHeatData);
                    } else { // 推荐点开启但未获取到推荐点，则填一个空的推荐点
                        // When recommendations are enabled but none arrive, an expanded
                        // placeholder with priority 1 keeps a slot for the title and text.
                        markerList.add(createRecommendPoint());
                    }
                    // 为中心点之后的第一个推荐点设置推荐标题和文案
                    setTitleAndText(markerList.get(hasTopBoard(hotMapInfo.data) ? 2 : 1), hotMapInfo.data.mRecomTitle, hotMapInfo.data.mRecomText);
                }
            } else {
                if (hotMapInfo.data.mRecomSwitch == 1 &&
                        hotMapInfo.data.mRecoms != null && hotMapInfo.data.mRecoms.size() > 0) {
                    // center为空有recoms时，第一个展示点设置为空
                    markerList.add(createEmptyPoint());
                    appendRecommends(markerList, hotMapInfo.data.mRecoms, listHeatData);
                    setTitleAndText(markerList.get(hasTopBoard(hotMapInfo.data) ? 2 : 1), hotMapInfo.data.mRecomTitle, hotMapInfo.data.mRecomText);
                } else {
                    markerList.add(createEmptyPoint());
                }
            }

            if (hotMapInfo.data.mCurrentDriverInfo != null) {
                defaultDriver.mBusinessId = hotMapInfo.data.mCurrentDriverInfo.mBusinessId;
                defaultDriver.mCarLevel = hotMapInfo.data.mCurrentDriverInfo.mCarLevel;
                // topBoardOn is set only here, and is true only when mOpenGs equals 1.
                display.topBoardOn = hotMapInfo.data.mCurrentDriverInfo.mOpenGs == 1;
            }
        } else {
            // 没有数据
            markerList.add(createEmptyPoint());
        }

        display.recomItems = markerList;
        display.points = listHeatData;
        display.driverInfo = defaultDriver;
        return display;
    }

    private void appendRecommends(ArrayList<NHotMapInfo.RecomItem> markerList,
                                  ArrayList<NHotMapInfo.RecomItem> recoms,
                                  ArrayList<HotMapDisplay.HeatPoint> listHeatData) {
        for (int index = 0; index < recoms.size(); index++) {
            NHotMapInfo.RecomItem recomItem = recoms.get(index);
            // Numbers each recommendation from 0 in server order.
            recomItem.index = index;

            HotMapDisplay.HeatPoint point = new HotMapDisplay.HeatPoint();
            point.location = new LatLng(recomItem.mLat, recomItem.mLng);
            point.weight = recomItem.mDist;
            // markerList.size() is read before addAll, so every heat point gets the same level.
            // That level is the last pre-recommendation slot: 1 with board plus center, 0 with
            // center only.
            point.level = markerList.size() - 1;
            listHeatData.add(point);
        }
        // The response's own items are appended, so later changes to markers also show through the
        // response.
        markerList.addAll(recoms);
    }

    private void appendCenter(ArrayList<NHotMapInfo.RecomItem> markerList, NHotMapInfo.RecomItem center) {
        center.selected = true;
        markerList.add(center);
    }

    /**
     * 构建刷新数据
     * @param hotMapInfo 热力图刷新数据
     * @return 热力图相关业务列表
     */
    public HotMapDisplay convertRefresh(NHotMapInfo hotMapInfo) {
        // Has no labels, recommendations, heat points or driver info; it carries only markers,
        // areas and the refresh timestamp.
        HotMapDisplay display = new HotMapDisplay();
        ArrayList<NHotMapInfo.RecomItem> markerList = new ArrayList<>();
        if (hotMapInfo != null && hotMapInfo.data != null) {
            display.timestamp = hotMapInfo.data.mRefreshTime;
            display.areas = hotMapInfo.data.mAreas;

            if (hasTopBoard(hotMapInfo.data)) {
                markerList.add(createTopBoardPoint(hotMapInfo));
                display.refreshing = true;
            }

            if (hotMapInfo.data.mCenter != null) {
                hotMapInfo.data.mCenter.selected = true;
                markerList.add(hotMapInfo.data.mCenter);
            } else {
                markerList.add(createEmptyPoint());
            }
        } else {
            markerList.add(createEmptyPoint());
        }
        display.recomItems = markerList;
        return display;
    }

    private NHotMapInfo.RecomItem setTitleAndText(NHotMapInfo.RecomItem recomItem, String title, String text) {
        // The text goes into iconUrl and the title into subtitle; callers pass them in that order.
        recomItem.iconUrl = text;
        recomItem.subtitle = title;
        return recomItem;
    }

    /**
     * 构建一个空的热力图数据
     * @return 包含一个点的空列表，本类型点状态为空数据状态
     */
    public HotMapDisplay buildEmptyResult() {
        HotMapDisplay display = new HotMapDisplay();
        display.recomItems = buildEmptyList();
        return display;
    }

    private ArrayList<NHotMapInfo.RecomItem> buildEmptyList() {
        ArrayList<NHotMapInfo.RecomItem> markerList = new ArrayList<>();
        markerList.add(createEmptyPoint());
        return markerList;
    }

    private NHotMapInfo.RecomItem createEmptyPoint() {
        NHotMapInfo.RecomItem item = new NHotMapInfo.RecomItem();
        // Priority values used by this class: 0 for empty, 1 for the recommend placeholder, 3 for
        // the top board.
        item.priority = 0;
        return item;
    }

    private NHotMapInfo.RecomItem createRecommendPoint() {
        NHotMapInfo.RecomItem item = new NHotMapInfo.RecomItem();
        item.priority = 1;
        item.expanded = true;
        return item;
    }

    private boolean hasTopBoard(NHotMapInfo.HotMapData data) {
        // Requires non-blank board text and a switch flag of exactly 1.
        return !SpannableUtilsKt.isBlankText(data.topBoard) && data.mTopBoardSwitchFlag == 1;
    }

    private NHotMapInfo.RecomItem createTopBoardPoint(NHotMapInfo result) {
        NHotMapInfo.RecomItem item = new NHotMapInfo.RecomItem();
        item.priority = 3;
        // The name carries the board text and mExtTitle carries the board URL; the id and type are
        // set to empty strings.
        item.mName = result.data.topBoard;
        item.mExtTitle = result.data.mTopBoardUrl;
        item.mRecId = "";
        item.mRecType = "";
        return item;
    }
}
