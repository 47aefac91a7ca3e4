package com.teldalix.fragment_driverprivate;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.view.View;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.javabean.YunShuLogisticsJavaBean;
import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing a driver's transport orders together with the certified logistics pushed with
 * them.
 */
public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener {
    private SmartRefreshLayout smartRefreshLayout;
    private SharedPreferences spf;
    private int ineffective, effective, complete, cancelled;
    private ArrayList<YunShuLogisticsJavaBean> logisticsJavaBeen = new ArrayList<>();
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
    private ArrayList<YunShuOrderAudioUrlJavaBean> yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<>();

    private String ids = "";

    /**
     * Loads one page of orders and certified logistics from the server, rebuilds the
     * lists and counters from the reply and notifies the handler with what = 1.
     */
    private void pullUpToRefresh_Single(int page) {
        Log.i("SQW", "pullUpToRefresh_Single: ," + getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getrenzhengwuliu_path_new));
        dialogShow(false, "正在加载", "");
        RequestBody requestBody_Single;
        FormBody.Builder add = new FormBody.Builder()
                .add("page", "" + page)
                .add("company_id", "")
                .add("scene", "recommend")
                .add("is_refresh", "true");

        // line_id is sent only when a line filter is set. An empty ids leaves it out of the form.
        if (!"".equals(ids)) {
            add.add("line_id", ids);
        }
        requestBody_Single = add.build();

        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getrenzhengwuliu_path_new))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_Single)
                .build();
        // The call is asynchronous, and both callbacks run on an OkHttp worker thread, not the UI
        // thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse is called for any HTTP status, so the dialog is closed before the
                // body is read or checked.
                dialogDismiss();
                // Fresh lists are built on every reply, so each load replaces the earlier results
                // instead of appending to them. The handler reads these fields after the what = 1
                // message.
                yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<>();
                yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
                logisticsJavaBeen = new ArrayList<>();

                // The body can be read only once. Log and parse this single string rather than
                // reading the response again.
                String msg = response.body().string();
                Log.i("SQW", "运输——>单个公司加载更多查询所有认证物流:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // "demand" is required. A missing key throws JSONException and skips both
                    // loops, unlike the optional keys below.
                    JSONArray demand = data.getJSONArray("demand");
                    JSONArray push_pass_info;
                    // A missing push_pass_info is treated as an empty array, so no logistics
                    // entries are built.
                    if (data.has("push_pass_info")) {
                        push_pass_info = data.getJSONArray("push_pass_info");
                    } else {
                        push_pass_info = new JSONArray();
                    }

                    // Any counter missing from the reply resets to 0 rather than keeping the
                    // previous page's value.
                    if (data.has("ineffective")) {
                        ineffective = data.getInt("ineffective");
                    } else {
                        ineffective = 0;
                    }
                    if (data.has("effective")) {
                        effective = data.getInt("effective");
                    } else {
                        effective = 0;
                    }
                    if (data.has("complete")) {
                        complete = data.getInt("complete");
                    } else {
                        complete = 0;
                    }
                    if (data.has("cancelled")) {
                        cancelled = data.getInt("cancelled");
                    } else {
                        cancelled = 0;
                    }

                    for (int i = 0; i < push_pass_info.length(); i++) {
                        JSONObject push_obj = push_pass_info.getJSONObject(i);
                        YunShuLogisticsJavaBean yunShuLogisticsJavaBean = new YunShuLogisticsJavaBean();
                        // Each absent field is stored as "" so the bean never carries null for a
                        // missing key.
                        if (push_obj.has("_id")) {
                            yunShuLogisticsJavaBean.setUser_id(push_obj.getString("_id"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_id("");
                        }
                        if (push_obj.has("real_name")) {
                            yunShuLogisticsJavaBean.setUser_name(push_obj.getString("real_name"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_name("");
                        }
                        if (push_obj.has("photo_url")) {
                            yunShuLogisticsJavaBean.setUser_photo(push_obj.getString("photo_url"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_photo("");
                        }
                        if (push_obj.has("phone")) {
                            yunShuLogisticsJavaBean.setUser_phone(push_obj.getString("phone"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_phone("");
                        }
                        if (push_obj.has("role")) {
                            yunShuLogisticsJavaBean.setUser_role(push_obj.getString("role"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_role("");
                        }
                        if (push_obj.has("company_name")) {
                            yunShuLogisticsJavaBean.setCompany_name(push_obj.getString("company_name"));
                        } else {
                            yunShuLogisticsJavaBean.setCompany_name("");
                        }
                        logisticsJavaBeen.add(yunShuLogisticsJavaBean);
                    }

                    for (int j = 0; j < demand.length(); j++) {
                        YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        JSONObject orderDetailObject = demand.getJSONObject(j);

                        if (orderDetailObject.has("status")) {
                            yunShuOrderDetailJavaBean.setStatus(orderDetailObject.getString("status"));
                        } else {
                            yunShuOrderDetailJavaBean.setStatus("");
                        }

                        // Only status is set here. pauseObject fills the rest of the order bean
                        // from the same object.
                        pauseObject(orderDetailObject,yunShuOrderDetailJavaBean);
                        yunShuOrderDetailJavaBean_Arr.add(yunShuOrderDetailJavaBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This message is sent even when parsing throws. If "data" or "demand" is missing,
                // the lists stay empty and the four counters keep their previous values.
                Message msg1 = new Message();
                msg1.what = 1;
                handler.sendMessage(msg1);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                dialogDismiss();
                // Toasts and the refresh layout must be touched on the UI thread. Both refresh and
                // load-more are finished because this method serves either gesture.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(getActivity(), "网络连接失败请稍后再试!");
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }
                });
            }
        });
    }
}
