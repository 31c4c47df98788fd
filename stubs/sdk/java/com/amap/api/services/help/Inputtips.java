// Stand-in for the AMap search SDK (AMap's search cloud): input tips over the shipped place list, i.e. the
// places whose name or address contains the keyword, within the city when limited (no city: everywhere).
package com.amap.api.services.help;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        for (Places.Place p : Places.all()) {
            String address = p.district + p.street + p.number;
            boolean inCity = !query.cityLimit || TextUtils.isEmpty(query.city) || p.city.startsWith(query.city);
            if (inCity && (p.name.contains(query.keyword) || address.contains(query.keyword))) {
                tips.add(new Tip(p.name, address, p.point));
            }
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 1000);
            }
        });
    }
}
