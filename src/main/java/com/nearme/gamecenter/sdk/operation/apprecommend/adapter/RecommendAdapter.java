/*
 * Turns the flat item list mDataList into rows of `columns` items and splices banner entries
 * between those rows, so the list shows two kinds of row: grouped item rows drawn by subclasses
 * and banner rows drawn by GRBannerView. getViewTypeCount rebuilds the `items` list, which
 * getItemViewType and onBindViewHolder then index by position, so `items` is null until
 * getViewTypeCount has run. Banners must be set before the first count or rebuild, because
 * getCount and rebuildItems dereference them. setBanners also fills a static URL-to-position map
 * that GRBannerView reads when it reports banner clicks.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.heytap.game.sdk.domain.dto.pushresource.PushResourceBanner;
import com.nearme.gamecenter.sdk.framework.ui.adapter.BaseListAdapter;
import com.nearme.gamecenter.sdk.operation.apprecommend.ui.GRBannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app推荐适配器
 */
public abstract class RecommendAdapter<T> extends BaseListAdapter<T> {

    /**
     * banner推荐位
     */
    protected HashMap<Integer, PushResourceBanner> banners;
    /**
     * 分组后的条目: 每行的数据list或banner
     */
    protected List<Object> items;
    /**
     * 每行显示条目个数
     */
    protected int columns;
    /**
     * 显示条目种类: 0=list;1=banner;
     */
    private static final int TYPE_LIST = 0;
    private static final int TYPE_BANNER = 1;
    /**
     * Static, so it is shared by every adapter instance. Each setBanners call replaces it. It maps
     * a banner jump URL to its position key as a string. When two banners share a URL, the entry
     * iterated last wins.
     */
    public static HashMap<String, String> positionByUrl;

    public static void setPositionByUrl(HashMap<String, String> positionByUrl) {
        RecommendAdapter.positionByUrl = positionByUrl;
    }

    /**
     * Map keys are the row positions where the banners should appear. A null map throws here.
     */
    public void setBanners(HashMap<Integer, PushResourceBanner> banners) {
        this.banners = banners;
        setPositionByUrl(new HashMap<String, String>());
        for(Map.Entry<Integer, PushResourceBanner> ent : banners.entrySet()) {
            positionByUrl.put(ent.getValue().getBannerJumpUrl(), ent.getKey().toString());
        }
    }

    /**
     * 显示条目种类数
     *
     * @return 种类个数
     */
    @Override
    public int getViewTypeCount() {
        //step 1 重新构造数据:将原数据放入items中
        rebuildItems();
        // Two matches TYPE_LIST and TYPE_BANNER. The rebuild above is a side effect of asking for
        // the count.
        return 2;
    }

    /**
     * 获取位于position处的条目种类
     */
    @Override
    public int getItemViewType(int position) {
        // Relies on `items` from rebuildItems; any entry that is not a banner is treated as a
        // grouped row.
        if (items.get(position) instanceof PushResourceBanner)
            return TYPE_BANNER;
        return TYPE_LIST;
    }

    /**
     * 从父类声明的数据mDataList中计算总个数
     */
    @Override
    public int getCount() {
        // Rounds the item count up to whole rows, then adds one row per banner. Example: 10 items
        // with columns 4 gives (10+3)/4 = 3 rows, plus 2 banners = 5. This equals the size of
        // `items`. A columns value of 0 would divide by zero.
        return (mDataList.size() + columns - 1) / columns + banners.size();
    }

    /**
     * 获取新的数据集
     */
    private void rebuildItems() {
        items = new ArrayList<>();
        //02.将mDataList中的数据按每行显示个数进行分组
        for (int i = 0; i < mDataList.size(); i += columns) {
            //创建一个list用来存储分组后的data数据
            List<T> list = new ArrayList<>(columns);
            // The last group may be short: 10 items with columns 4 give groups of 4, 4 and 2.
            for (int j = 0; j < columns; j++) {
                if (i + j < mDataList.size()) {
                    //将分组后的数据放入list
                    list.add(j, mDataList.get(i + j));
                }
            }
            //将分好的组放入items列表
            items.add(list);
        }
        //03.放入banner条目
        List<Integer> keys = new ArrayList<>(banners.keySet());
        // Keys are inserted in ascending order, so each earlier insertion sits below the next key.
        // Each banner therefore ends up exactly at the index equal to its key.
        Collections.sort(keys);
        for (int key : keys) {
            // mDataList.size()/columns counts only full rows. Example: 10 items, columns 4 gives
            // 2, so keys 0 to 2 are inserted at their index and key 5 is appended after all rows.
            if (key <= mDataList.size() / columns) {
                items.add(key, banners.get(key));
            } else {
                items.add(banners.get(key));
            }
        }
    }

    /**
     * columns must be positive, because getCount divides by it and rebuildItems steps by it.
     */
    public RecommendAdapter(Context context, int columns) {
        super(context);
        this.columns = columns;
    }

    @Override
    public BaseListAdapter.ViewHolder onCreateViewHolder(int i) {
        //判断是否为Banner条目,是则创建banner条目holder
        if (getItemViewType(i) == TYPE_BANNER) {
            return createBannerHolder(i);
        } else {
            return createItemHolder(i);
        }
    }

    /**
     * 创建banner条目的holder
     *
     * @param index position
     */
    protected BaseListAdapter.ViewHolder createBannerHolder(int index) {
        GRBannerView v = new GRBannerView(mContext);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(int position, ViewHolder holder, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_LIST:
                //绑定一般条目的值
                bindList(position, holder, (List) items.get(position));
                break;
            case TYPE_BANNER:
                //绑定banner条目的值
                bindBanner(position, holder, (PushResourceBanner) items.get(position));
                break;
        }
    }

    /**
     * 绑定应用条目的值
     *
     * @param position 位置
     * @param holder   持有者
     * @param games    该行数据集合
     */
    protected abstract void bindList(int position, ViewHolder holder, List<T> games);

    /**
     * 绑定banner条目数据
     *
     * @param index  位置
     * @param holder 持有者
     */
    @SuppressWarnings("WeakerAccess")
    protected void bindBanner(int index, ViewHolder holder, PushResourceBanner banner) {
        ((GRBannerView) holder.getView()).setData(banner);
    }

    /**
     * 创建一般条目的holder
     * @param index position
     */
    protected abstract BaseListAdapter.ViewHolder createItemHolder(int index);
}
