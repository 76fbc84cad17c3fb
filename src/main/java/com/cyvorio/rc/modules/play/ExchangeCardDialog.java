/*
 * Dialog for exchanging coins for an answer card or a tips card. createView inflates the layout
 * and caches its views and the CardService; setProp fills the texts for the chosen card and fixes
 * which exchange URL onProcess fetches. The exchange button calls loadDefaultData(1); onGet stores
 * the new coin count, dismisses and reports the new card counts to the OnDialogFinishListener,
 * while onFail keeps the dialog open for one error code.
 */
package com.cyvorio.rc.modules.play;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineCardExchangeInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 兑换卡片对话框
 */
public class ExchangeCardDialog extends FrameDialog {
	private OnDialogFinishListener finishListener;
	public void setOnDialogFinishListener(OnDialogFinishListener listener) {
		this.finishListener = listener;
	}
	/**
	 * 兑换道具：答案卡还是提示卡
	 */
	public enum PROP {
		EXCHANGE_ANSWER_CARD,
		EXCHANGE_TIPS_CARD
	}

	private PROP prop;
	private TextView mapNameText, descText, priceTitleText, priceText;
	private TextView totalCoinsText;
	private ImageView cardImage;
	private CardService cardService;

	@Override
	public View createView() {
		// Looked up by the custom service name "com.cyvorio.card"; the coin updates below skip it
		// when it is null.
		cardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");
		FrameLayout exchangeLayout = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_exchange_card, null);
		View closeBtn = exchangeLayout.findViewById(R.id.close_dialog_btn);
		closeBtn.setOnClickListener(clickListener);
		View exchangeBtn = exchangeLayout.findViewById(R.id.exchange_btn);
		exchangeBtn.setOnClickListener(clickListener);

		mapNameText = (TextView) exchangeLayout.findViewById(R.id.map_name_text);
		descText = (TextView) exchangeLayout.findViewById(R.id.desc_text);
		cardImage = (ImageView) exchangeLayout.findViewById(R.id.card_img);
		priceTitleText = (TextView) exchangeLayout.findViewById(R.id.price_title_text);
		priceText = (TextView) exchangeLayout.findViewById(R.id.price_text);
		totalCoinsText = (TextView) exchangeLayout.findViewById(R.id.total_coins_count_text);

		return exchangeLayout;
	}

	/**
	 * The null checks let setPrice and updateCoins run before createView without touching views;
	 * setProp has no such check and needs createView to have run.
	 */
	public void setPrice(int count) {
		if (priceText != null) {
			priceText.setText("" + count);
		}
	}

	/**
	 * Updates both the coin count held by CardService and the label in this dialog.
	 */
	public void updateCoins(int coins) {
		if (cardService != null) {
			cardService.setCoinCount(coins);
		}
		if (totalCoinsText != null) {
			totalCoinsText.setText("当前学贝数：" + coins);
		}
	}

	public void setProp(PROP prop) {
		this.prop = prop;
		switch (prop) {
		case EXCHANGE_ANSWER_CARD:
			mapNameText.setText("兑换答案卡");
			descText.setText("可以查看答案和完整解答过程");
			cardImage.setImageResource(R.drawable.exchange_answer_card_img);
			priceTitleText.setText("答案卡：");
			break;
		case EXCHANGE_TIPS_CARD:
			mapNameText.setText("兑换提示卡");
			descText.setText("可以获得关卡线索，记得更多答题时间");
			cardImage.setImageResource(R.drawable.exchange_tips_card_img);
			priceTitleText.setText("提示卡：");
			break;
		default:
			break;
		}
	}
	
	@Override
	public BaseObject onProcess(int action, int type, Object... objects) {
		String url = null;
		// The prop chooses the id given to getChangePropUrl: 2 for the answer card, 1 for the tips
		// card.
		switch (prop) {
		case EXCHANGE_ANSWER_CARD:
			url = OnlineServices.getChangePropUrl(2);
			break;
		case EXCHANGE_TIPS_CARD:
			url = OnlineServices.getChangePropUrl(1);
			break;
		default:
			break;
		}
		OnlineCardExchangeInfo cardExchangeInfo = new DataAcquirer<OnlineCardExchangeInfo>()
				.get(url, new OnlineCardExchangeInfo());
		return cardExchangeInfo;
	}
	
	@Override
	public void onGet(int action, int type, BaseObject result, Object... objects) {
		super.onGet(action, type, result, objects);
		
		if (result instanceof OnlineCardExchangeInfo) {
			OnlineCardExchangeInfo onlineCardExchangeInfo = (OnlineCardExchangeInfo) result;
			if (cardService != null) {
				cardService.setCoinCount(onlineCardExchangeInfo.coin);
			}
			// Dismissed before the toast and the callback, so the listener runs with the dialog
			// already closing.
			dismiss();
			ToastUtils.showShortToast(getActivityIn(), "兑换成功");
			// The listener receives the answer and tips card counts from the server reply rather
			// than counts kept in this dialog.
			if (finishListener != null) {
				//兑换成功，回调Listener
				finishListener.onDialogFinish(onlineCardExchangeInfo.answerCardNum, onlineCardExchangeInfo.tipCardNum);
			}
		}
	}
	
	@Override
	public void onFail(int action, int type, BaseObject result, Object... objects) {
		// For raw result "20051" the content is shown again and the error hint is toasted, so the
		// user stays in the dialog; any other failure goes to the parent's handling.
		if (result.getRawResult().equals("20051")) {
			showContent();
			String descErr = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
			ToastUtils.showToast(getActivityIn(), descErr);
		} else {
			super.onFail(action, type, result, objects);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.close_dialog_btn:
				dismiss();
				break;
			case R.id.exchange_btn:
				loadDefaultData(1);
				break;
			default:
				break;
			}
		}
	};
}
