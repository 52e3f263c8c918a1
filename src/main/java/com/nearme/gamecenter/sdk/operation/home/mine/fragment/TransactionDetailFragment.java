/*
 * Shows one order's details in a dialog fragment. The order id and a red-dot flag come from the
 * arguments, and each start sends a single-order request with the user's token. The response fills
 * the name, price, status, payment and id rows, and decides whether the refund and hasten controls
 * show. The loaded order is kept in orderDto and its status code in orderState, and later click
 * and page statistics read both. Clicks open a refund confirmation, jump to customer service, copy
 * the order id, or send an urge request, and their results reload or redraw the views.
 */
package com.nearme.gamecenter.sdk.operation.home.mine.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.cdo.common.domain.dto.pay.ResultDto;
import com.heytap.cdo.component.b.c;
import com.heytap.game.sdk.domain.dto.welfare.SingleOrderResultDto;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.request.impl.OrderUrgeRequest;
import com.nearme.gamecenter.sdk.framework.network.request.impl.OrderRefundRequest;
import com.nearme.gamecenter.sdk.framework.network.request.impl.SingleOrderRequest;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.framework.utils.UserInfoUtils;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.PopupContent2;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.TextPopupDialog;
import com.nearme.gamecenter.sdk.operation.myproperty.QueryOrderStatusEnum;
import com.nearme.gamecenter.sdk.operation.myproperty.item.MyTransactionDetailItem;
import com.nearme.network.internal.NetWorkError;

import java.text.DecimalFormat;

public class TransactionDetailFragment extends AbstractDialogFragment implements View.OnClickListener {
   /**
    * Argument keys. parseArguments reads the same literal strings rather than these constants, so
    * both must change together.
    */
   public static final String EXTRA_ORDER_ID = "ORDER_ID";
   public static final String EXTRA_FROM_REDDOT = "FROM_REDDOT";
   private static final String TAG = "TransactionDetailFragment";
   private TextView commodityNameView;
   private TextView moneyView;
   private MyTransactionDetailItem orderStatusItem;
   private MyTransactionDetailItem commodityItem;
   private MyTransactionDetailItem paymentWayItem;
   private MyTransactionDetailItem orderIdItem;
   private TextView refundButton;
   private LinearLayout helpLayout;
   private LoadingView loadingView;
   private View operateLayout;
   private View hastenLayout;
   private TextView hastenButton;
   private String orderId;
   /**
    * Last order returned by a successful load. It is null until then, and the hasten click
    * handlers read and change it.
    */
   private SingleOrderResultDto orderDto;
   /**
    * True until the first successful load after each start. It gates the one-time order-state
    * statistic, so reloads after a refund don't send it again.
    */
   private boolean firstLoad = true;
   private boolean fromReddot = false;
   /**
    * Status code from getOrderStateCode (0 to 5) once an order has loaded, and -1 before that.
    * Page stats report it as it is, and a value of -1 stops button stats in reportButtonStat.
    */
   private int orderState = -1;

   @Override
   protected void parseArguments(Bundle arguments) {
      this.title = this.getContext().getString(R.string.gcsdk_transaction_detail);
      // The id falls back to "0" when arguments are missing or lack the key, so a request is still
      // sent with that id.
      this.orderId = "0";
      if (arguments != null) {
         this.orderId = arguments.getString("ORDER_ID", "0");
         this.fromReddot = arguments.getBoolean("FROM_REDDOT", false);
      }

   }

   @Override
   protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.gcsdk_layout_transaction_detail, container, false);
      // Layer type 1 is View.LAYER_TYPE_SOFTWARE, available from API level 11, so older devices
      // skip the call.
      if (Build.VERSION.SDK_INT >= 11) {
         v.setLayerType(1, null);
      }

      return v;
   }

   @Override
   protected void initView(View view) {
      Logger.debug("TransactionDetailFragment", new Object[]{"onBindView" + this.firstLoad});
      this.loadingView = (LoadingView)view.findViewById(R.id.gcsdk_my_transaction_loading);
      this.commodityNameView = (TextView)view.findViewById(R.id.gcsdk_transaction_commodity_name);
      this.moneyView = (TextView)view.findViewById(R.id.gcsdk_transaction_money_num);
      this.orderStatusItem = (MyTransactionDetailItem)view.findViewById(R.id.gcsdk_order_status_view);
      this.orderStatusItem.setTitleText(R.string.gcsdk_current_tansaction_state);
      this.commodityItem = (MyTransactionDetailItem)view.findViewById(R.id.gcsdk_commodity_view);
      this.commodityItem.setTitleText(R.string.gcsdk_store_product);
      this.paymentWayItem = (MyTransactionDetailItem)view.findViewById(R.id.gcsdk_payment_way_view);
      this.paymentWayItem.setTitleText(R.string.gcsdk_pay_way);
      // 8 is View.GONE, so the payment row stays hidden even though loadOrder fills its value.
      this.paymentWayItem.setVisibility(8);
      this.orderIdItem = (MyTransactionDetailItem)view.findViewById(R.id.gcsdk_order_id_view);
      this.orderIdItem.setTitleText(R.string.gcsdk_order_id);
      this.orderIdItem.setIconVisibility(View.VISIBLE);
      this.orderIdItem.setButtonText(R.string.gcsdk_popup_copy_btn);
      // Page stats sent here run before any load, so order_state goes out as "-1".
      this.reportPageStat("1015");
      this.orderIdItem.setIconOnClickListener(this);
      this.refundButton = (TextView)view.findViewById(R.id.gcsdk_refund_btn);
      this.refundButton.setOnClickListener(this);
      this.operateLayout = view.findViewById(R.id.order_operate_layout);
      this.helpLayout = (LinearLayout)view.findViewById(R.id.gcsdk_transaction_help);
      this.reportPageStat("1016");
      this.helpLayout.setOnClickListener(this);
      // A failed load shows the retry state, and tapping it runs loadOrder again with the same id
      // and token source.
      this.loadingView.setErrorOnclickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            TransactionDetailFragment.this.onRetryClicked(v);
         }
      });
      this.hastenLayout = view.findViewById(R.id.gcsdk_transaction_hasten_ll);
      this.hastenButton = (TextView)view.findViewById(R.id.gcsdk_transaction_hasten);
      this.hastenButton.setOnClickListener(this);
   }

   // Retry loading the order after an error.
   private void onRetryClicked(View contentView) {
      this.loadOrder();
   }

   @Override
   protected void onFragmentStart() {
      Logger.debug("TransactionDetailFragment", new Object[]{"onBindData" + this.firstLoad});
      // Reset on every start so the state statistic is sent again for the first successful load of
      // this start.
      this.firstLoad = true;
      this.loadOrder();
   }

   @Override
   protected void onReleaseViews() {
      Logger.debug("TransactionDetailFragment", new Object[]{"onReleaseView" + this.firstLoad});
      // Posts a refresh event on the shared event bus when the views are released.
      EventBusHelper.getInstance().post("transaction_refresh");
   }

   @Override
   protected void onReleaseResources() {
      Logger.debug("TransactionDetailFragment", new Object[]{"onReleaseData" + this.firstLoad});
   }

   // Loads the order details and fills the views.
   private void loadOrder() {
      NetworkManager.getInstance().sendRequest((new SingleOrderRequest(this.getLoginToken(), this.orderId)), new NetworkCallback<SingleOrderResultDto>() {
         @Override
         public void onDtoResponse(SingleOrderResultDto dto) {
            // A null body or a detached fragment (no context) is dropped silently, which leaves
            // the loading view in whatever state it was in.
            if (dto != null && TransactionDetailFragment.this.getContext() != null) {
               TransactionDetailFragment.this.loadingView.hideLoading();
               TransactionDetailFragment.this.orderDto = dto;
               TransactionDetailFragment.this.commodityNameView.setText(dto.getItemName());
               // Always two decimals with at least one integer digit: 6 becomes "6.00", 0.5
               // becomes "0.50" and 1234.5 becomes "1234.50", with the currency symbol string put
               // in front.
               DecimalFormat df = new DecimalFormat("##0.00");
               TransactionDetailFragment.this.moneyView.setText("" + TransactionDetailFragment.this.getContext().getResources().getString(R.string.gcsdk_transaction_symbel) + df.format(dto.getItemPrice()));
               TransactionDetailFragment.this.orderStatusItem.setData(dto.getOrderMsg());
               // The status text color comes from the order and trade status pair, mapped through
               // QueryOrderStatusEnum and then getStatusColor.
               TransactionDetailFragment.this.orderStatusItem.setValueColor(TransactionDetailFragment.this.getStatusColor(QueryOrderStatusEnum.getStatus(dto.getOrderStatus(), dto.getTradeStatus())));
               TransactionDetailFragment.this.commodityItem.setData(dto.getItemName());
               TransactionDetailFragment.this.paymentWayItem.setData(dto.getPaymentWay());
               TransactionDetailFragment.this.orderIdItem.setData(dto.getOrderId());
               TransactionDetailFragment.this.orderIdItem.setTag(dto.getOrderId());
               // Refund controls only appear when the server marks the order refundable. Page stat
               // "1013" counts each time they are shown, including after reloads.
               if (dto.isRefundAble()) {
                  TransactionDetailFragment.this.operateLayout.setVisibility(View.VISIBLE);
                  TransactionDetailFragment.this.reportPageStat("1013");
               } else {
                  TransactionDetailFragment.this.operateLayout.setVisibility(View.GONE);
               }

               TransactionDetailFragment.this.updateHastenView(dto);
               // Only the first successful response after a start sends event "1006". Its
               // state_origin is "0" when opened from the red dot and "1" otherwise.
               if (TransactionDetailFragment.this.firstLoad) {
                  TransactionDetailFragment.this.firstLoad = false;
                  TransactionDetailFragment.this.orderState = TransactionDetailFragment.this.getOrderStateCode(QueryOrderStatusEnum.getStatus(dto.getOrderStatus(), dto.getTradeStatus()));
                  BuilderMap map = (new BuilderMap()).put_("order_state", "" + TransactionDetailFragment.this.orderState).put_("state_origin", TransactionDetailFragment.this.fromReddot ? "0" : "1").put_("orderId", dto.getOrderId());
                  StatHelper.statMapped(SdkUtil2.getApiPluginContext(), "100170", "1006", "", map, false);
               }
            }

         }

         @Override
         public void onDtoIgnore(String exceptionTips, String errorCode) {
            // Any ignored response, whatever its cause, switches the loading view to its retry
            // state with the error code.
            TransactionDetailFragment.this.loadingView.showRetry(errorCode);
         }
      });
   }

   /**
    * Prefers the game token and falls back to the SDK token when the game token is null or empty.
    * Returns null when no AccountInterface service is registered.
    */
   private String getLoginToken() {
      AccountInterface iAccountService = ServiceLocator.getService(AccountInterface.class);
      String accsToken = null;
      if (iAccountService != null) {
         accsToken = iAccountService.getGameToken();
      }

      if (iAccountService != null && TextUtils.isEmpty(accsToken)) {
         accsToken = iAccountService.getSdkToken();
      }

      return accsToken;
   }

   /**
    * Orange for a delayed order, green for the success and refund-success states, and red for
    * everything else. REFUNDAUDIT and any unlisted status also fall to red through default.
    */
   private int getStatusColor(QueryOrderStatusEnum status) {
      switch(status) {
      case DELAY:
         return this.getContext().getResources().getColor(R.color.gcsdk_transaction_orange);
      case SUCCESS:
      case SUCCESSINIT:
      case REFUNDSUCCESS:
         return this.getContext().getResources().getColor(R.color.gcsdk_transaction_green);
      case REFUNDFAIL:
      case FAIL:
      default:
         return this.getContext().getResources().getColor(R.color.gcsdk_transaction_red);
      }
   }

   /**
    * Maps a status to the number sent in statistics: success 0, delay 1, fail 2, refund audit 3,
    * refund success 4, refund fail 5. SUCCESSINIT and unlisted values give 0.
    */
   private int getOrderStateCode(QueryOrderStatusEnum status) {
      int state = 0;
      switch(status) {
      case DELAY:
         state = 1;
         break;
      case REFUNDAUDIT:
         state = 3;
         break;
      case REFUNDSUCCESS:
         state = 4;
         break;
      case FAIL:
         state = 2;
         break;
      case REFUNDFAIL:
         state = 5;
         break;
      case SUCCESS:
      case SUCCESSINIT:
      default:
         state = 0;
      }

      return state;
   }

   @Override
   public void onClick(View v) {
      // Button type sent with the click statistic: 0 refund, 1 help, 2 copy. It stays -1 for the
      // hasten button, which reports only its page stat.
      int buttonType = -1;
      if (v.getId() == R.id.gcsdk_refund_btn) {
         this.reportPageStat("1014");
         buttonType = 0;
         // The refund request is only sent after the user confirms in the popup, and cancel does
         // nothing.
         TextPopupDialog.newInstance(this.getActivity(), new PopupContent2(this.getContext().getResources().getString(R.string.gcsdk_refund_or_not), this.getContext().getResources().getString(R.string.gcsdk_refund_dialog_desc), this.getContext().getResources().getString(R.string.gcsdk_refund), this.getContext().getResources().getString(R.string.gcsdk_global_cancel))).setListener(new TextPopupDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
               // Confirming reports button type 3 before the request, apart from the type 0
               // already sent for opening the dialog.
               TransactionDetailFragment.this.reportButtonStat(3);
               NetworkManager.getInstance().sendRequest((new OrderRefundRequest(TransactionDetailFragment.this.getLoginToken(), TransactionDetailFragment.this.orderId)), new ResponseListener<ResultDto>() {
                  @Override
                  public void onResponse(ResultDto dto) {
                     // The server's message is shown when present, otherwise the generic
                     // refund-failure text.
                     if (dto != null && !TextUtils.isEmpty(dto.getMessage())) {
                        ToastUtil.show(TransactionDetailFragment.this.getContext(), dto.getMessage());
                     } else {
                        ToastUtil.show(TransactionDetailFragment.this.getContext(), R.string.gcsdk_refund_request_fail);
                     }

                     // Reloads after any response so the status and refund controls match the
                     // server's current state; the error path does the same.
                     TransactionDetailFragment.this.loadOrder();
                  }

                  @Override
                  public void onErrorResponse(NetWorkError error) {
                     ToastUtil.show(TransactionDetailFragment.this.getContext(), R.string.gcsdk_refund_request_fail);
                     TransactionDetailFragment.this.loadOrder();
                  }
               });
            }

            @Override
            public void onCancel() {
            }
         }).show(this.getFragmentManager(), "refund_dialog");
      } else if (v.getId() == R.id.gcsdk_transaction_help) {
         this.reportPageStat("1012");
         buttonType = 1;
         // Copies the order id from the arguments, not from the loaded order, before leaving for
         // customer service.
         UserInfoUtils.copyToClipboard(this.orderId, this.getContext());
         ToastUtil.show(this.getContext(), R.string.gcsdk_copy_order_goto_server);
         (new c(this.getPluginActivity(), "oaps://gc/online/service")).a("jump_scene", "/home/customer").a("enterId", "11").a("goback", "1").m();
      } else if (v.getId() == R.id.gcsdk_copy_view) {
         this.reportPageStat("1009");
         buttonType = 2;
         UserInfoUtils.copyToClipboard(this.orderId, this.getContext());
         ToastUtil.show(this.getContext(), R.string.gcsdk_copy_order_goto_server);
      } else if (v.getId() == R.id.gcsdk_transaction_hasten) {
         this.reportPageStat("1008");
         NetworkManager.getInstance().sendRequest((new OrderUrgeRequest(this.getLoginToken(), this.orderId)), new ResponseListener<ResultDto>() {
            @Override
            public void onResponse(ResultDto resultDto) {
               // Only code "200" counts as success. Other codes leave the button enabled and
               // unchanged.
               if (resultDto != null && "200".equals(resultDto.getCode())) {
                  TransactionDetailFragment.this.orderDto.setUrgeStatus(false);
                  TransactionDetailFragment.this.updateHastenView(TransactionDetailFragment.this.orderDto);
               }

            }

            @Override
            public void onErrorResponse(NetWorkError networkError) {
               // On a network error the button is still marked hastened. A preference flag keyed
               // by the order id keeps it disabled across later loads until the order is no longer
               // urgeable.
               TransactionDetailFragment.this.orderDto.setUrgeStatus(false);
               PreferenceUtil.getInstance().putBoolean(TransactionDetailFragment.this.orderDto.getOrderId(), true);
               TransactionDetailFragment.this.updateHastenView(TransactionDetailFragment.this.orderDto);
            }
         });
         // The urge content toast shows at click time, before the request's response arrives.
         String urgeMsg = this.orderDto.getUrgeContent();
         if (!TextUtils.isEmpty(urgeMsg)) {
            ToastUtil.show(this.getContext(), urgeMsg);
         }
      }

      if (buttonType >= 0) {
         this.reportButtonStat(buttonType);
      }

   }

   private void reportButtonStat(int buttonType) {
      // Nothing is reported until a load has set orderState, so clicks before the first successful
      // load send no button statistic.
      if (this.orderState >= 0) {
         BuilderMap map = (new BuilderMap()).put_("state", "" + this.orderState).put_("state_origin", this.fromReddot ? "0" : "1").put_("order_id", this.orderId).put_("button_type", "" + buttonType);
         StatisticsEnum.statistics(StatisticsEnum.MY_TRANSACTION_CLICK, map);
      }

   }

   private void updateHastenView(SingleOrderResultDto dto) {
      // The hasten row shows only for urgeable orders. The button is disabled and labelled
      // hastened when the urge status is false or the local flag for this order is set.
      if (dto.isCanUrge()) {
         this.hastenLayout.setVisibility(View.VISIBLE);
         if (!dto.isUrgeStatus() || PreferenceUtil.getInstance().getBoolean(dto.getOrderId())) {
            this.hastenButton.setTextColor(this.getContext().getResources().getColor(R.color.gcsdk_color_4dffffff));
            this.hastenButton.setText(R.string.gcsdk_order_hastened);
            this.hastenButton.setEnabled(false);
            return;
         }

         this.hastenButton.setTextColor(this.getContext().getResources().getColor(R.color.gcsdk_color_d9ffffff));
         this.hastenButton.setText(R.string.gcsdk_order_hasten);
         this.hastenButton.setEnabled(true);
         // Page stat "1007" is sent each time an enabled hasten button is shown, including on
         // reloads.
         this.reportPageStat("1007");
      } else {
         this.hastenLayout.setVisibility(View.GONE);
         // Clears the stored per-order flag once the order can no longer be urged, so the entry
         // does not stay in preferences.
         PreferenceUtil.getInstance().remove(dto.getOrderId());
      }

   }

   private void reportPageStat(String eventId) {
      // Uses the current orderState and the argument order id. The map keys differ from
      // reportButtonStat's: "orderId" and "order_state" here, against "order_id" and "state"
      // there.
      BuilderMap map = (new BuilderMap()).put_("order_state", "" + this.orderState).put_("orderId", this.orderId);
      StatHelper.statMapped(SdkUtil2.getApiPluginContext(), "100170", eventId, "", map, false);
   }
}
