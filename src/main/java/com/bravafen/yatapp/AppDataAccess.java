/*
 * Application subclass that holds the app's shared connection state. iniParam (or iniParam_Dyna
 * for cloud login) sets the server URI, the client UUID and the AES envelope, and the Get* methods
 * build proxies and remote data adapters lazily, fixing those values at the moment each one is
 * first built. Cached objects are reused until ClearEntryService or CleareEntryServier_Dyna sets
 * them to null, so the next Get* call rebuilds them from whatever URI and UUID are current. It
 * also carries values handed between screens, such as the selected row, filter view, column types,
 * permission tables and ID lists.
 */
package com.bravafen.yatapp;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.mitanex.dataabstract.RemoteDataAdapter;
import com.mitanex.dataabstract.data.DataColumnCollection;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.sdk.AesEncryptionEnvelope;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.BinMessage;
import com.mitanex.sdk.EventReceiver;
import com.mitanex.sdk.HttpClientChannel;
import com.mitanex.sdk.OnExceptionEvent;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.srvlib.BDService_AsyncProxy;
import com.bravafen.yatapp.srvlib.EntryService_AsyncProxy;
import com.bravafen.yatapp.srvlib.FDService_AsyncProxy;
import com.bravafen.yatapp.srvlib.IEventSink_Adapter;
import com.bravafen.yatapp.srvlib.TUserItem;
import com.bravafen.yatapp.utils.ClientUntils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class AppDataAccess extends Application {
	/**
	 * Set by onCreate to the application object the framework creates; getInstance returns it.
	 */
	private static AppDataAccess instance = null;
	/**
	 * aURI serves every primary proxy and adapter, aURI_Dyna only the cloud entry proxy, and aUUID
	 * is the client ID given to all of them.
	 */
	private URI aURI;
	private URI aURI_Dyna;
	private UUID aUUID;

	private BDService_AsyncProxy fBDServices;

	private FDService_AsyncProxy fFDServices;
	private RemoteDataAdapter fDataAdapter_FD;
	private RemoteDataAdapter fDataAdapter_SD;
	private RemoteDataAdapter fDataAdapter_BD;
	private EntryService_AsyncProxy fEntryService;
	private EventReceiver fEventReceive;
	private EntryService_AsyncProxy fEntryService_Dyna;
	private DataRow typeRow;
	private List<DataRow> listRow;

	private Handler aHandler;
	private DataTableView dtv;
	private DataColumnCollection dtColumn;
	private WhereExpression dw;
	/**
	 * Activities registered through addActivity, so that exitActivity can finish each one.
	 */
	private List<Activity> mListActivity = new LinkedList<Activity>();

	private AesEncryptionEnvelope aesEncryptionEnvelope = null;

	/**
	 * The held user's session id is what EntryOut sends, so this holder must contain a logged-in
	 * user before EntryOut runs.
	 */
	public ReferenceType<TUserItem> fUseritem = null;

	public ReferenceType<Boolean> bSuccess = null;

	public void addActivity(Activity activity) {
		mListActivity.add(activity);
	}

	public DataTableView getDtv() {
		return this.dtv;
	}

	public void setDtv(DataTableView dtv) {
		this.dtv = dtv;
	}

	public WhereExpression getDw() {
		return dw;
	}

	public void setDw(WhereExpression dw) {
		this.dw = dw;
	}

	/**
	 * Looks up the named column in the collection last passed to setDtColumn and returns its data
	 * type, so setDtColumn must run first.
	 */
	public Class getDtColumn(String str) {
		return this.dtColumn.getColumn(str).getDataType();
	}

	public void setDtColumn(DataColumnCollection dc) {
		this.dtColumn = dc;
	}

	public interface UIInteractionListener {
		void notifyDataSetChanged();

		void showMessage(String message);

		void alertError(String message);

	}

	/**
	 * After onCreate this returns the framework's application object; only a call made before
	 * onCreate constructs an instance here.
	 */
	public static AppDataAccess getInstance() {
		if (instance == null) {
			instance = new AppDataAccess();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	//打开连接
	public EntryService_AsyncProxy GetEntryService() {
		// Builds the entry proxy on aURI with the shared UUID, the "AES" envelope, compression and
		// a timeout of 1000; these take effect only at construction, so iniParam must run before
		// the first call.
		if (fEntryService == null) {
			fEntryService = new EntryService_AsyncProxy(aURI);
			fEntryService.getProxyMessage().setClientID(aUUID);
			fEntryService.getProxyMessage().getEnvelopes().put("AES", aesEncryptionEnvelope);
			((BinMessage) fEntryService.getProxyMessage()).setUseCompression(true);
			((HttpClientChannel) fEntryService.getProxyClientChannel()).setTimeout(1000);
		}
		return fEntryService;
	}

	//云版本登录
	public EntryService_AsyncProxy GetEntryService_Dyna() {
		// Cloud-login counterpart built on aURI_Dyna from iniParam_Dyna, with no AES envelope and
		// a timeout of 2000; only CleareEntryServier_Dyna drops it.
		if (fEntryService_Dyna == null) {
			fEntryService_Dyna = new EntryService_AsyncProxy(aURI_Dyna);
			fEntryService_Dyna.getProxyMessage().setClientID(aUUID);
			((BinMessage) fEntryService_Dyna.getProxyMessage()).setUseCompression(true);
			((HttpClientChannel) fEntryService_Dyna.getProxyClientChannel()).setTimeout(2000);
		}
		return fEntryService_Dyna;
	}

	//关闭连接
	public void ClearEntryService() {
		// Dropping these makes the next Get* call rebuild with the current aURI and aUUID, for
		// example after iniParam runs again with a new centre address; the cloud entry proxy is
		// left as it is.
		if (fEntryService != null) {
			fEntryService = null;
		}
		if (fEventReceive != null) {
			fEventReceive = null;
		}
		if(fBDServices != null) {
			fBDServices = null;
		}
		if(fFDServices != null) {
			fFDServices = null;
		}
		if(fDataAdapter_BD != null) {
			fDataAdapter_BD = null;
		}
		if(fDataAdapter_FD != null) {
			fDataAdapter_FD = null;
		}
		if(fDataAdapter_SD != null) {
			fDataAdapter_SD = null;
		}
	}

	public void CleareEntryServier_Dyna() {
		if (fEntryService_Dyna != null) {
			fEntryService_Dyna = null;
		}
	}

	public void iniParam(boolean demo) {
		// psUuid must hold a valid UUID string, since UUID.fromString throws
		// IllegalArgumentException otherwise; unlike iniParam_Dyna there is no fallback for an
		// empty value.
		aUUID = UUID.fromString(PubVarDefine.psUuid);
		String strTmp;
		if(demo) {
			// Demo mode ignores the configured centre address and uses a fixed demo URI: port 7077
			// when psAppNameDef equals the literal name, 6077 for any other name.
			if(PubVarDefine.psAppNameDef.equals("信管飞")) {
				strTmp="http://demo-server.example:7077/bin";
			} else {
				strTmp="http://demo-server.example:6077/bin";
			}

		} else {
			// The URI is the centre IP and port joined into an http address with the path /bin.
			strTmp = "http://"+PubVarDefine.psCenterIp+":"+PubVarDefine.psCenterPort+"/bin";
		}
		// A malformed address is only logged; aURI keeps its previous value (null on the first
		// run), and proxies built afterwards use that value.
		try {
			aURI = new URI(strTmp);
		} catch (URISyntaxException e) {
			Log.e("Main Activity", "URISyntaxException: " + e.getMessage());
		}

		if (fUseritem == null)
			fUseritem = new ReferenceType<TUserItem>();
		if (bSuccess == null)
			bSuccess = new ReferenceType<Boolean>();

		// The envelope is created once and reused, so calling iniParam again keeps the instance
		// already registered on existing proxies.
		if (aesEncryptionEnvelope == null) {
			aesEncryptionEnvelope = new AesEncryptionEnvelope();
			aesEncryptionEnvelope.setPassword("<AES_PASSWORD>");
			aesEncryptionEnvelope.setEnabled(true);
		}

	}

	public void iniParam_Dyna() {
		// An empty psUuid produces a new random UUID on each call; because aUUID is shared, every
		// proxy built afterwards also gets it, not just the cloud one.
		if (PubVarDefine.psUuid.equals(""))
			aUUID = UUID.randomUUID();
		else
			aUUID = UUID.fromString(PubVarDefine.psUuid);
		String strTmp = "http://" + PubVarDefine.psDynaServer + ":" + PubVarDefine.psDynaPort + "/bin";
		try {
			aURI_Dyna = new URI(strTmp);
		} catch (URISyntaxException e) {
			Log.e("Dyna Activity", "URISyntaxException: " + e.getMessage());
		}
		if (bSuccess == null)
			bSuccess = new ReferenceType<Boolean>();
	}

	public BDService_AsyncProxy GetBDService() {
		if (fBDServices == null) {
			// Built the same way as the entry proxy: aURI, the shared UUID, the AES envelope,
			// compression and a timeout of 1000.
			fBDServices = new BDService_AsyncProxy(aURI);
			fBDServices.getProxyMessage().setClientID(aUUID);
			fBDServices.getProxyMessage().getEnvelopes().put("AES", aesEncryptionEnvelope);
			((BinMessage) fBDServices.getProxyMessage()).setUseCompression(true);
			((HttpClientChannel) fBDServices.getProxyClientChannel()).setTimeout(1000);
		}
		return fBDServices;
	}

	public FDService_AsyncProxy GetFDService() {
		if (fFDServices == null) {
			fFDServices = new FDService_AsyncProxy(aURI);
			fFDServices.getProxyMessage().setClientID(aUUID);
			fFDServices.getProxyMessage().getEnvelopes().put("AES", aesEncryptionEnvelope);
			((BinMessage) fFDServices.getProxyMessage()).setUseCompression(true);
			((HttpClientChannel) fFDServices.getProxyClientChannel()).setTimeout(1000);
		}
		return fFDServices;
	}

	public RemoteDataAdapter GetDataAdapter_BD() {
		if (fDataAdapter_BD == null) {
			// Names "BDService" as the remote service on aURI with dynamic select on; the FD and
			// SD adapters below differ only in the service name.
			fDataAdapter_BD = new RemoteDataAdapter(aURI, "BDService", "");
			fDataAdapter_BD.setDynamicSelect(true);
			fDataAdapter_BD.getMessage().getEnvelopes().put("AES", aesEncryptionEnvelope);
			((BinMessage) fDataAdapter_BD.getMessage()).setUseCompression(true);
			fDataAdapter_BD.getMessage().setClientID(aUUID);
			((HttpClientChannel) fDataAdapter_BD.getClientChannel()).setTimeout(1000);
		}
		return fDataAdapter_BD;
	}

	public RemoteDataAdapter GetDataAdapter_FD() {
		if (fDataAdapter_FD == null) {
			fDataAdapter_FD = new RemoteDataAdapter(aURI, "FDService", "");
			fDataAdapter_FD.setDynamicSelect(true);
			fDataAdapter_FD.getMessage().getEnvelopes().put("AES", aesEncryptionEnvelope);
			((BinMessage) fDataAdapter_FD.getMessage()).setUseCompression(true);
			fDataAdapter_FD.getMessage().setClientID(aUUID);
			((HttpClientChannel) fDataAdapter_FD.getClientChannel()).setTimeout(1000);
		}
		return fDataAdapter_FD;
	}

	public RemoteDataAdapter GetDataAdapter_SD() {
		if (fDataAdapter_SD == null) {
			fDataAdapter_SD = new RemoteDataAdapter(aURI, "SDService", "");
			fDataAdapter_SD.setDynamicSelect(true);
			fDataAdapter_SD.getMessage().getEnvelopes().put("AES", aesEncryptionEnvelope);
			((BinMessage) fDataAdapter_SD.getMessage()).setUseCompression(true);
			fDataAdapter_SD.getMessage().setClientID(aUUID);
			((HttpClientChannel) fDataAdapter_SD.getClientChannel()).setTimeout(1000);
		}
		return fDataAdapter_SD;
	}

	public EventReceiver GetEventReceiver() {
		// Check first of all if we already have an EventReceiver
		if (fEventReceive == null) {
			// The receiver works through the entry proxy, so it shares that proxy's URI; it is
			// registered for "BDService" with poll-interval adjustment turned off.
			fEventReceive = new EventReceiver(GetEntryService(), "BDService");
			fEventReceive.getMessage().setClientID(aUUID);
			fEventReceive.getMessage().getEnvelopes().put("AES", aesEncryptionEnvelope);
			fEventReceive.setAdjustPollInterval(false);
		}
		return fEventReceive;
	}

	public void RegReceiver() {
		GetEventReceiver().start();
		// Add a listener to OnException on the EventReceiver
		aHandler = new Handler();
		GetEventReceiver().addListener(new IEventSink_Adapter() {
			public void OnException(final OnExceptionEvent aEvent) {
				aHandler.post(new Runnable() {
					public void run() {
						Log.e("test", "test");
					}
				});
			}
		});
	}

	public DataRow getTypeRow() {
		return typeRow;
	}

	public void setTypeRow(DataRow typeRow) {
		this.typeRow = typeRow;
	}

	public List<DataRow> getListRow() {
		return listRow;
	}

	public void setListRow(List<DataRow> listRow) {
		this.listRow = listRow;
	}

	@Override
	public void onTerminate() {
		EntryOut(); //默认关闭连接
		super.onTerminate();
	}

	private void exitActivity() {
		// Finishes each activity registered through addActivity, then ends the process with exit
		// status 0.
		for(Activity activity : mListActivity) {
			activity.finish();
		}
		System.exit(0);
	}

	public void EntryOut() {
		ClientUntils.CheckClientChannelDB();
		// Both callbacks are empty, so neither success nor failure of the sign-out is reported to
		// the caller.
		GetEntryService().beginEntryOut(fUseritem.getValue().getSessionId().toString(), true, new AsyncRequest.IAsyncRequestCallback(){
			@Override
			public void completed(AsyncRequest av) {
			}
			@Override
			public void failed(AsyncRequest av, Exception e) {
			}
		});
	}

	/**
	 * Tables and ID lists kept for other screens; nothing in this class reads or fills them.
	 */
	public DataTable fdtUserPriData;
	public DataTable fdtUserPriFunc;
	public DataTable fdtUserPriOther;
	public DataTable fdtSto;
	public DataTable fdtFund;
	public DataTable fdtParam;
	public DataTable fdtUserPrifield;

	public List<Long> pListSubjectTypeID;
	public List<Long> pListSotID;
	public List<Long> pListFundID;

	public DataTableView setDataTableFilter(DataTable dttmp, final String filterField, final String filterString) {
		// Returns a view over dttmp that keeps each row whose filterField value, compared via
		// toString, exactly equals filterString; for example, a Long field holding 12 matches "12"
		// but not "012".
		DataTableView dvParam = new DataTableView(dttmp);
		dvParam.setFilter(new DataTableView.Filter() {
			@Override
			public boolean evaluate(DataRow row) {
				if(row.getField(filterField).toString().equals(filterString))
					return true;
				else
					return false;
			}
		});
		return dvParam;
	}

	/**
	 * Listener that other code assigns to receive UI notifications; this class never calls it.
	 */
	public UIInteractionListener OnUIInteraction;
}
