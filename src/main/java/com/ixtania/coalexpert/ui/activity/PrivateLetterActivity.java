/*
 * Lists the chat SDK's conversations and resolves each peer's display name and avatar from the
 * app's user service. inits makes a LoadingView the whole content. Its loadServer sends one
 * asynchronous GET per conversation; each reply is parsed into item and arrayList and cached under
 * REQUEST_USER_IMAGE plus the peer's name. setSuccessView adds the SDK's conversation list
 * fragment. A click uses the cached user record, or fetches it, then posts it to handler, which
 * opens ChatActivity. onStart reloads the two cached attention lists and installs a profile
 * provider. That provider, getUserInfo, picks nicknames from arrayList and those lists.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.Logins;
import com.ixtania.coalexpert.domaim.MyAttentionInfo;
import com.ixtania.coalexpert.domaim.MyAttentionInfos;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.DataCheck;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivateLetterActivity extends BaseActivity {
	private FrameLayout container;
	/**
	 * Every user record parsed in loadServer is appended here and never removed. getUserInfo
	 * searches it by id.
	 */
	List<Login> arrayList=new ArrayList<Login>();
	private List<MyAttentionInfos> attentionMyItems;
	private List<MyAttentionInfos> myAttentionItems;
	private String myAttentionCache;
	private String attentionMyCache;
	private HttpUtils mHttpUtils;
	private EaseUI easeUI;
	private Login item;
	/**
	 * Created on the main thread during construction, so messages from network callbacks and
	 * worker threads are handled on the UI thread. what 32323222 shows the network toast.
	 * 323232222 opens ChatActivity with the Login the message carries in obj.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// The empty-reply branch in getRequeset also attaches the conversation as obj, but
				// this case only shows the toast and ignores obj.
				case 32323222:
					Toast.makeText(PrivateLetterActivity.this, UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_LONG).show();
				break;
				case 323232222:
					// msg.obj must be a Login. json always posts one with this code.
					Login item = (Login) msg.obj;
					startActivity(new Intent(PrivateLetterActivity.this, ChatActivity.class)
							.putExtra("chatid",item.id).putExtra("image",item.smallBase64)
							.putExtra("name",item.nickname));
					break;
			}
		}
	};

	@Override
	protected void inits() {
		// Kept in a field so onStart can install the profile provider on it.
		easeUI = EaseUI.getInstance();
				LoadingView loadingView=new LoadingView(this){
					@Override
					protected ServiceStatus loadServer() {
						return PrivateLetterActivity.this.loadServer();
					}

					@Override
					protected View setSuccessView() {
						return PrivateLetterActivity.this.setSuccessView();
					}
				};
				// The LoadingView is the whole content view, so the conversation layout only
				// appears once it shows the success view.
				setContentView(loadingView);
				loadingView.showView();

	}


	private LoadingView.ServiceStatus loadServer() {
		Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
		// One request per conversation. Each pass replaces mHttpUtils with a new instance, so the
		// field ends up holding only the last one.
		for (final EMConversation conversation : allConversations.values()) {
			// The network is checked on every pass. For example, offline with 3 conversations, 3
			// toast messages are posted.
			if (isNetworkAvailable(this)){
				mHttpUtils = new HttpUtils();
				// An expiry of 0 stops a cached GET response from being reused, so each peer's
				// record is fetched fresh.
				mHttpUtils.configDefaultHttpCacheExpiry(0);
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("id",conversation.getUserName());
				mHttpUtils.send(HttpRequest.HttpMethod.GET,UiUtils.getResources().getString(R.string.host_url)+ UiUtils.getResources().getString(R.string.request_user_image), params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// responseInfo.result   json信息

						if (responseInfo.statusCode==200){
							String result=responseInfo.result;

							if (TextUtils.isEmpty(result)){
								Message message=new Message();
								message.what=32323222;
								handler.sendMessage(message);
								return;
							}
							// Parsing comes before the cache write, so a reply that fails to parse
							// is not cached.
							parseData(result);
							ACache aCache=ACache.get(PrivateLetterActivity.this);
							aCache.put(GlobalContants.REQUEST_USER_IMAGE+conversation.getUserName(),result);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Log.i("text",""+msg);
					}
				});
			}else {
				Message message=new Message();
				message.what=32323222;
				handler.sendMessage(message);
			}

		}
		// The requests are asynchronous, so item reflects only replies that arrived before this
		// line. With no replies yet it holds whatever it held before.
		return DataCheck.checkLogin(item);
	}

	private void parseData(String cache) {
		Gson gson=new Gson();
		Logins  logins=gson.fromJson(cache,Logins.class);
		// item is overwritten by each reply, so after several replies it is the last one parsed.
		// The list keeps them all.
		item = logins.item;
		arrayList.add(item);
	}

	private View setSuccessView() {
		View view=View.inflate(this, R.layout.activity_private_letter,null);
		EaseConversationListFragment conversationListFragment =new EaseConversationListFragment();
		// commit schedules the add instead of running it at once. R.id.container must be in the
		// returned view once it is attached as the success view.
		getSupportFragmentManager().beginTransaction().add(R.id.container,conversationListFragment).commit();
		conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
			@Override
			public void onListItemClicked(final EMConversation conversation) {

				ACache aCache=ACache.get(PrivateLetterActivity.this);
				String cache=aCache.getAsString(GlobalContants.REQUEST_USER_IMAGE+conversation.getUserName());
				// A cached record opens the chat without a request. Otherwise the record is
				// fetched, then cached for the next click.
				if (!TextUtils.isEmpty(cache)){
					json(cache);
				}else {
					getRequeset(conversation);
				}

			}
		});
		return view;
	}
	/**
	 * Runs on every start, so the attention lists and provider are rebuilt from the current cache
	 * each time the screen becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ACache aCache=ACache.get(this);
		 attentionMyCache=aCache.getAsString(GlobalContants.ATTENTION_MY_URL);
		myAttentionCache=aCache.getAsString(GlobalContants.MY_ATTENTION_URL);
		if (!TextUtils.isEmpty(attentionMyCache)) {
			Gson gson = new Gson();
			// The parse only runs on non-empty cache text, so attentionMyItems stays unchanged
			// when nothing is cached.
			MyAttentionInfo myAttentionInfo = gson.fromJson(attentionMyCache, MyAttentionInfo.class);
			attentionMyItems = myAttentionInfo.getItems();
		}
		if (!TextUtils.isEmpty(myAttentionCache)) {
			Gson gson = new Gson();
			MyAttentionInfo myAttentionInfo = gson.fromJson(myAttentionCache, MyAttentionInfo.class);
			myAttentionItems = myAttentionInfo.getItems();
		}
		// Replaces any profile provider set before. The chat UI then calls getUserInfo for each
		// name it shows.
		easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				return getUserInfo(username);
			}
		});
	}

	private EaseUser getUserInfo(String username) {
		// Resolves the nickname from the loaded users and the cached attention lists
		EaseUser user=null;
		if (arrayList.size()==0&&TextUtils.isEmpty(attentionMyCache)&&TextUtils.isEmpty(myAttentionCache)&&arrayList==null){
			user = new EaseUser(username);
			user.setNick("  ");
		}else {
			// The sources are checked in order and each match overwrites the nick, so the last one
			// found wins. For example, "A" in arrayList and "B" as a creator in attentionMyItems
			// gives "B".
			user = new EaseUser(username);
			// The loop variable shadows the item field. Only ids from arrayList are compared here.
			for (Login item : arrayList) {
				if (username.equals(item.id)){
					user.setNick(item.nickname);
				}
			}
			if (!TextUtils.isEmpty(myAttentionCache)){
				// myAttentionItems is assigned only from a non-empty myAttentionCache in onStart, which
				// this check mirrors.
				for(MyAttentionInfos info:myAttentionItems){
					if (username.equals(info.getFollowerid())){
						user.setNick(info.getFollowerNickName());
					}
				}
			}
			if(!TextUtils.isEmpty(attentionMyCache)){
				// attentionMyItems is set only when attentionMyCache parsed non-empty in onStart,
				// the same condition checked above.
				for (MyAttentionInfos item : attentionMyItems) {
					if (username.equals(item.getCreateByid())){
						user.setNick(item.getCreateByNickName());
					}
				}
			}
		}

		return user;
	}

	public void getRequeset(final EMConversation conversation) {
		if (isNetworkAvailable(this)){
			// The thread only calls send. The reply arrives through the callbacks, which reach the
			// UI through handler.
			new Thread(new Runnable() {
				@Override
				public void run() {

					mHttpUtils = new HttpUtils();
					mHttpUtils.configDefaultHttpCacheExpiry(0);
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("id",conversation.getUserName());
					mHttpUtils.send(HttpRequest.HttpMethod.GET,UiUtils.getResources().getString(R.string.host_url)+ UiUtils.getResources().getString(R.string.request_user_image), params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// responseInfo.result   json信息

							if (responseInfo.statusCode==200){
								String result=responseInfo.result;
								if (TextUtils.isEmpty(result)){
									Message message=new Message();
									message.what=32323222;
									message.obj=conversation;
									handler.sendMessage(message);
									return;
								}
								// json posts the open-chat message. The reply is then cached, so
								// the next click on this conversation skips the network.
								json(result);


								ACache aCache=ACache.get(PrivateLetterActivity.this);
								aCache.put(GlobalContants.REQUEST_USER_IMAGE+conversation.getUserName(),result);
							}
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							Log.i("text",""+msg);
						}
					});

				}
			}).start();
		}else {
			// Offline, only the network toast is shown and no chat opens.
			Message message=new Message();
			message.what=32323222;
			handler.sendMessage(message);
		}



	}

	/**
	 * Posts the parsed user with the message, so the handler opens the chat for this user even if
	 * another reply sets item first.
	 */
	private void json(String result) {
		Gson gson=new Gson();
		Logins logins=gson.fromJson(result,Logins.class);
		// Also overwrites the shared item field that loadServer's status check reads.
		item = logins.item;
		Message message=new Message();
		message.what=323232222;
		message.obj=item;
		handler.sendMessage(message);
	}
}
