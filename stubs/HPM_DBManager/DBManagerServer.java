/*
 * DBManagerServer - a plain stand-in for the outside HPM_DBManager CORBA server, which cannot be had here.
 * It is not the real server: it hosts its own CORBA name service on the given port, binds one HPI_Admin and
 * one HPI_Operation servant as HPM_DBManager.HPI_Admin.<POA> and HPM_DBManager.HPI_Operation.<POA>, and keeps
 * every table in memory, seeded from DBManagerSeed.txt beside it. It is test code, not packaged in the war.
 * Start: DBManagerServer [port [poa]] (defaults 2500 and 1).
 * Codes: 0 or more on success (a count, or 1 for the one row found); -3016 not found, -3006 wrong password,
 * -3020 e-mail does not match, -4001 already exists.
 */
package HPM_DBManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import com.sun.corba.se.impl.naming.cosnaming.TransientNameService;

public class DBManagerServer
{
	public static final int NOT_FOUND = -3016;
	public static final int WRONG_PASSWORD = -3006;
	public static final int EMAIL_NOT_MATCH = -3020;
	public static final int ALREADY_EXISTS = -4001;

	final List<HP_UserInfo> users = new ArrayList<>();
	final Map<String, List<HP_UserRole>> roles = new LinkedHashMap<>();
	final List<HP_UserCont> contacts = new ArrayList<>();
	final Map<String, HP_InfoDesc> infos = new LinkedHashMap<>();
	final Map<String, HP_InfoHead> heads = new LinkedHashMap<>();
	final List<HP_InfoStat> stats = new ArrayList<>();
	final List<HP_Gateway> gateways = new ArrayList<>();
	final List<HP_ParamInfo> params = new ArrayList<>();
	final Map<String, Map<String, HP_ItemInfo>> items = new LinkedHashMap<>();
	int iNextUser = 1, iNextItem = 1, iNextStat = 1, iNextGateway = 1;
	ORB orb;

	public static void main(String[] args) throws Exception
	{
		int iPort = args.length > 0 ? Integer.parseInt(args[0]) : 2500;
		DBManagerServer server = start(iPort, args.length > 1 ? args[1] : "1");
		System.out.println("HPM_DBManager stand-in ready on port " + iPort);
		server.orb.run();
	}

	/** Starts the name service and both servants on the port; the ORB serves on its own threads. */
	public static DBManagerServer start(int iPort, String sPOA) throws Exception
	{
		DBManagerServer server = new DBManagerServer();
		server.seed();
		Properties props = new Properties();
		props.put("org.omg.CORBA.ORBInitialPort", String.valueOf(iPort));
		props.put("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(iPort));
		props.put("com.sun.CORBA.ORBServerHost", "127.0.0.1");
		server.orb = ORB.init((String[]) null, props);
		new TransientNameService((com.sun.corba.se.spi.orb.ORB) server.orb);
		POA rootPOA = POAHelper.narrow(server.orb.resolve_initial_references("RootPOA"));
		rootPOA.the_POAManager().activate();
		NamingContextExt naming = NamingContextExtHelper.narrow(server.orb.resolve_initial_references("NameService"));
		naming.rebind(naming.to_name("HPM_DBManager.HPI_Admin." + sPOA), rootPOA.servant_to_reference(server.new Admin()));
		naming.rebind(naming.to_name("HPM_DBManager.HPI_Operation." + sPOA), rootPOA.servant_to_reference(server.new Operation()));
		return server;
	}

	public void stop()
	{
		orb.shutdown(true);
		orb.destroy();
	}

	// Seed lines: "table|FIELD=value|...", tables user, role, contact, info, head, stat, gateway, param, item.<infoname>
	void seed() throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(DBManagerServer.class.getResourceAsStream("/DBManagerSeed.txt"), StandardCharsets.UTF_8));
		for (String sLine; (sLine = in.readLine()) != null; ) {
			if (sLine.trim().isEmpty() || sLine.startsWith("#"))
				continue;
			String[] parts = sLine.split("\\|");
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i < parts.length; i++)
				row.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
			String sTable = parts[0];
			if (sTable.equals("user")) {
				HP_UserInfo user = fill(HP_UserInfo.class, row);
				user.ID = String.format("U%04d", iNextUser++);
				users.add(user);
			} else if (sTable.equals("role")) {
				HP_UserRole role = fill(HP_UserRole.class, row);
				roles.computeIfAbsent(userByLogin(row.get("LOGINID")).ID, k -> new ArrayList<>()).add(role);
			} else if (sTable.equals("contact")) {
				HP_UserCont cont = fill(HP_UserCont.class, row);
				cont.USERID = userByLogin(row.get("LOGINID")).ID;
				contacts.add(cont);
			} else if (sTable.equals("info")) {
				HP_InfoDesc desc = fill(HP_InfoDesc.class, row);
				infos.put(desc.NAME, desc);
			} else if (sTable.equals("head")) {
				HP_InfoHead head = fill(HP_InfoHead.class, row);
				heads.put(head.INFONAME, head);
			} else if (sTable.equals("stat")) {
				HP_InfoStat stat = fill(HP_InfoStat.class, row);
				stat.ID = nextStatId();
				stats.add(stat);
			} else if (sTable.equals("gateway")) {
				HP_Gateway gateway = fill(HP_Gateway.class, row);
				gateway.ID = iNextGateway++;
				gateways.add(gateway);
			} else if (sTable.equals("param")) {
				params.add(fill(HP_ParamInfo.class, row));
			} else if (sTable.startsWith("item.")) {
				addItem(sTable.substring(5), fill(HP_ItemInfo.class, row));
			}
		}
		in.close();
	}

	// status 3 is the code's own "Updated"/"Created" (committing an item sets it): no seeded or registered status takes it
	int nextStatId()
	{
		if (iNextStat == 3)
			iNextStat++;
		return iNextStat++;
	}

	HP_UserInfo userByLogin(String sLoginID)
	{
		return first(users, u -> u.LOGINID.equals(sLoginID));
	}

	HP_UserInfo userById(String sUserID)
	{
		return first(users, u -> u.ID.equals(sUserID));
	}

	/** The stored item of that info name and id, or null. */
	HP_ItemInfo item(String sInfoName, String sItemID)
	{
		Map<String, HP_ItemInfo> table = items.get(sInfoName);
		return table == null ? null : table.get(sItemID);
	}

	String addItem(String sInfoName, HP_ItemInfo item)
	{
		item = copy(item);
		item.ID = String.format("%07d", iNextItem++);
		if (item.UPDATED.isEmpty())
			item.UPDATED = now();
		items.computeIfAbsent(sInfoName, k -> new LinkedHashMap<>()).put(item.ID, item);
		return item.ID;
	}

	List<HP_ItemInfo> itemsOf(String sInfoName)
	{
		return new ArrayList<>(items.getOrDefault(sInfoName, new LinkedHashMap<>()).values());
	}

	static String now()
	{
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// ---- struct helpers: every string field of a struct is "" unless set, as CORBA cannot send null ----

	public static <T> T blank(Class<T> c)
	{
		try {
			T obj = c.getDeclaredConstructor().newInstance();
			for (Field f : c.getFields())
				if (f.getType() == String.class)
					f.set(obj, "");
			return obj;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T src)
	{
		try {
			T obj = (T) blank(src.getClass());
			for (Field f : src.getClass().getFields())
				if (f.get(src) != null)
					f.set(obj, f.get(src));
			return obj;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static <T> T fill(Class<T> c, Map<String, String> row)
	{
		T obj = blank(c);
		row.forEach((k, v) -> {
			try {
				Field f = c.getField(k);
				f.set(obj, f.getType() == byte.class ? (Object) Byte.valueOf(v) : f.getType() == int.class ? (Object) Integer.valueOf(v) : v);
			} catch (NoSuchFieldException e) {
				// keys of the seed that are not fields (LOGINID of a role or contact) are only looked up
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return obj;
	}

	/** The named field of a row as text ("" for no such field). */
	static String col(Object row, String sName)
	{
		try {
			return String.valueOf(row.getClass().getField(sName.toUpperCase()).get(row));
		} catch (Exception e) {
			return "";
		}
	}

	static <T> T first(List<T> rows, Predicate<T> test)
	{
		return rows.stream().filter(test).findFirst().orElse(null);
	}

	static void set(Object holder, Object value)
	{
		try {
			holder.getClass().getField("value").set(holder, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands one row (a copy) to the holder: 1, or NOT_FOUND with a blank row. */
	static <T> int one(Object holder, T row, Class<T> c)
	{
		set(holder, row != null ? copy(row) : blank(c));
		return row != null ? 1 : NOT_FOUND;
	}

	/** Page iStart (from 1) of iCount rows: the rows on it, and their number. */
	@SuppressWarnings("unchecked")
	static <T> int page(Object holder, List<T> rows, int iStart, int iCount, Class<T> c)
	{
		int iFrom = Math.max(iStart - 1, 0) * Math.max(iCount, 0);
		List<T> onPage = iFrom >= rows.size() ? new ArrayList<>() : rows.subList(iFrom, Math.min(iFrom + iCount, rows.size()));
		T[] arr = (T[]) Array.newInstance(c, onPage.size());
		for (int i = 0; i < arr.length; i++)
			arr[i] = copy(onPage.get(i));
		set(holder, arr);
		return arr.length;
	}

	static int found(StringHolder holder, String sValue)
	{
		holder.value = sValue != null ? sValue : "";
		return sValue != null ? 1 : NOT_FOUND;
	}

	static <T> int replace(List<T> rows, Predicate<T> test, T row)
	{
		for (int i = 0; i < rows.size(); i++)
			if (test.test(rows.get(i))) {
				rows.set(i, copy(row));
				return 1;
			}
		return NOT_FOUND;
	}

	static <T> int remove(List<T> rows, Predicate<T> test)
	{
		int iCount = (int) rows.stream().filter(test).count();
		rows.removeIf(test);
		return iCount > 0 ? iCount : NOT_FOUND;
	}

	static <T> List<T> where(List<T> rows, Predicate<T> test)
	{
		return rows.stream().filter(test).collect(Collectors.toList());
	}

	static List<String> list(String sList)
	{
		List<String> out = new ArrayList<>();
		for (String s : sList.split("[,;|@]"))
			if (!s.trim().isEmpty())
				out.add(s.trim());
		return out;
	}

	// ---- HPI_Admin ----

	class Admin extends HPI_AdminPOA
	{
		// one lock, the server's, over every call of both servants: they share its tables
		public org.omg.CORBA.portable.OutputStream _invoke(String sMethod, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh)
		{
			synchronized (DBManagerServer.this) {
				return super._invoke(sMethod, in, rh);
			}
		}

		public int InfoRegister(HP_InfoDesc InfoDesc, StringHolder errMsg)
		{
			boolean bnExists = infos.putIfAbsent(InfoDesc.NAME, copy(InfoDesc)) != null;
			errMsg.value = bnExists ? "info " + InfoDesc.NAME + " exists" : "";
			return bnExists ? ALREADY_EXISTS : 1;
		}

		public int InfoUpdate(HP_InfoDesc InfoDesc)
		{
			return infos.replace(InfoDesc.NAME, copy(InfoDesc)) != null ? 1 : NOT_FOUND;
		}

		public int InfoDelete(String Name)
		{
			return infos.remove(Name) != null ? 1 : NOT_FOUND;
		}

		public int InfoHeadUpdate(HP_InfoHead InfoHead)
		{
			heads.put(InfoHead.INFONAME, copy(InfoHead));
			return 1;
		}

		public int ItemRegister(String InfoName, String UserID, HP_ItemInfo ItemInfo, StringHolder ItemID)
		{
			ItemID.value = addItem(InfoName, ItemInfo);
			return 1;
		}

		public int ItemUpdate(String InfoName, String UserID, HP_ItemInfo ItemInfo)
		{
			if (item(InfoName, ItemInfo.ID) == null)
				return NOT_FOUND;
			HP_ItemInfo item = copy(ItemInfo);
			if (item.UPDATED.isEmpty())
				item.UPDATED = now();
			items.get(InfoName).put(item.ID, item);
			return 1;
		}

		public int ItemDelete(String InfoName, String ItemID, String Version)
		{
			if (item(InfoName, ItemID) == null)
				return NOT_FOUND;
			items.get(InfoName).remove(ItemID);
			return 1;
		}

		public int CustRegister(String InfoName, String UserID, HP_ItemInfo ItemInfo, StringHolder CustID)
		{
			CustID.value = addItem(InfoName, ItemInfo);
			return 1;
		}

		public int StatusRegister(HP_InfoStat StatInfo, StringHolder Status)
		{
			HP_InfoStat stat = copy(StatInfo);
			stat.ID = nextStatId();
			stats.add(stat);
			Status.value = String.valueOf(stat.ID);
			return 1;
		}

		public int StatusUpdate(HP_InfoStat StatInfo)
		{
			return replace(stats, s -> s.ID == StatInfo.ID, StatInfo);
		}

		// deletes the statuses of one info name
		public int StatusDelete(String InfoName)
		{
			return remove(stats, s -> s.INFONAME.equals(InfoName));
		}

		public int UserRegister(HP_UserInfo UserInfo, StringHolder UserID)
		{
			UserID.value = "";
			if (userByLogin(UserInfo.LOGINID) != null)
				return ALREADY_EXISTS;
			HP_UserInfo user = copy(UserInfo);
			user.ID = String.format("U%04d", iNextUser++);
			user.UPDATED = now();
			users.add(user);
			UserID.value = user.ID;
			return 1;
		}

		// PASSWD must be the stored password; a non-empty UPDATED is the new one
		public int UserUpdate(HP_UserInfo UserInfo)
		{
			HP_UserInfo user = userById(UserInfo.ID);
			if (user == null)
				return NOT_FOUND;
			if (!user.PASSWD.equals(UserInfo.PASSWD))
				return WRONG_PASSWORD;
			HP_UserInfo updated = copy(UserInfo);
			updated.PASSWD = UserInfo.UPDATED.isEmpty() ? user.PASSWD : UserInfo.UPDATED;
			updated.UPDATED = now();
			users.set(users.indexOf(user), updated);
			return 1;
		}

		public int UserDelete(String UserID)
		{
			roles.remove(UserID);
			contacts.removeIf(c -> c.USERID.equals(UserID));
			return remove(users, u -> u.ID.equals(UserID));
		}

		// ChangeRole lists the user's roles as PUtil.getUserRoleList writes them: "INFOTYPE_ROLE@..."
		public int RoleUpdate(String UserID, String ChangeRole)
		{
			if (userById(UserID) == null)
				return NOT_FOUND;
			List<HP_UserRole> newRoles = new ArrayList<>();
			for (String s : list(ChangeRole)) {
				HP_UserRole role = blank(HP_UserRole.class);
				role.INFOTYPE = s.substring(0, Math.max(s.lastIndexOf('_'), 0));
				role.ROLE = s.substring(s.lastIndexOf('_') + 1);
				role.TITLE = infos.containsKey(role.INFOTYPE) ? infos.get(role.INFOTYPE).TITLE : role.INFOTYPE;
				newRoles.add(role);
			}
			roles.put(UserID, newRoles);
			return newRoles.size();
		}

		public int ContactRegister(HP_UserCont UserCont)
		{
			if (first(contacts, c -> c.USERID.equals(UserCont.USERID) && c.CONTACT.equals(UserCont.CONTACT)) != null)
				return ALREADY_EXISTS;
			contacts.add(copy(UserCont));
			return 1;
		}

		public int ContactUpdate(HP_UserCont UserCont)
		{
			return replace(contacts, c -> c.USERID.equals(UserCont.USERID) && c.CONTACT.equals(UserCont.CONTACT), UserCont);
		}

		public int ContactDelete(HP_UserCont UserCont)
		{
			return remove(contacts, c -> c.USERID.equals(UserCont.USERID) && c.CONTACT.equals(UserCont.CONTACT));
		}

		public int GatewayRegister(HP_Gateway Gateway)
		{
			HP_Gateway gateway = copy(Gateway);
			gateway.ID = iNextGateway++;
			gateways.add(gateway);
			return gateway.ID;
		}

		public int GatewayUpdate(HP_Gateway Gateway)
		{
			return replace(gateways, g -> g.ID == Gateway.ID, Gateway);
		}

		public int GatewayDelete(HP_Gateway Gateway)
		{
			return remove(gateways, g -> g.ID == Gateway.ID);
		}

		// sets status 3 on the line items of InfoName whose NAME is the key in ItemVer; returns how many
		public int InvTransItemCommit(String InfoName, String ItemID, String ItemVer, String ItemQty, String TransAmnt, String ItemLoc)
		{
			return commitLines(InfoName, ItemVer);
		}

		public int InvoiceItemCommit(String InfoName, String ItemID, String ItemVer, String InvoiceItemID, String InvoiceItemVer)
		{
			return commitLines(InfoName, ItemVer);
		}

		int commitLines(String InfoName, String sKey)
		{
			List<HP_ItemInfo> lines = where(itemsOf(InfoName), i -> i.NAME.equals(sKey));
			lines.forEach(i -> {
				i.STATUS = "3";
				i.UPDATED = now();
			});
			return lines.size();
		}

		// keeps the last rate, hour, minute and command of an item in FLOAT0, INTEGER0, INTEGER1 and TEXT0
		public int InvoiceRateUpdate(String InfoName, String ItemID, String ItemVer, String LastRate, String LastHour, String LastMinute, String LastCommand)
		{
			HP_ItemInfo item = item(InfoName, ItemID);
			if (item == null)
				return NOT_FOUND;
			item.FLOAT0 = LastRate;
			item.INTEGER0 = LastHour;
			item.INTEGER1 = LastMinute;
			item.TEXT0 = LastCommand;
			return 1;
		}

		// a new password for the user whose e-mail matches
		public int ResetUserPassByEmail(String UserID, String EMail)
		{
			HP_UserInfo user = userById(UserID);
			if (user == null)
				return NOT_FOUND;
			if (!user.EMAIL.equalsIgnoreCase(EMail))
				return EMAIL_NOT_MATCH;
			user.PASSWD = Long.toString(Double.doubleToLongBits(Math.random()), 36);
			return 1;
		}
	}

	// ---- HPI_Operation ----

	class Operation extends HPI_OperationPOA
	{
		// one lock, the server's, over every call of both servants: they share its tables
		public org.omg.CORBA.portable.OutputStream _invoke(String sMethod, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh)
		{
			synchronized (DBManagerServer.this) {
				return super._invoke(sMethod, in, rh);
			}
		}

		public int GetSessionInfoByLoginID(String UserLoginID, HP_SessionInfoHolder SessionInfo)
		{
			HP_UserInfo user = userByLogin(UserLoginID);
			HP_SessionInfo session = blank(HP_SessionInfo.class);
			if (user != null) {
				session.ID = user.ID;
				session.TYPE = user.TYPE;
				session.LOGINID = user.LOGINID;
				session.PASSWD = user.PASSWD;
				session.FIRSTNAME = user.FIRSTNAME;
				session.MIDDLENAME = user.MIDDLENAME;
				session.LASTNAME = user.LASTNAME;
			}
			SessionInfo.value = session;
			return user != null ? 1 : NOT_FOUND;
		}

		public int GetAllInfoDescCnt()
		{
			return infos.size();
		}

		public int GetAllInfoDesc(int Start, int Count, HP_InfoDescArrHolder AllInfo)
		{
			return page(AllInfo, new ArrayList<>(infos.values()), Start, Count, HP_InfoDesc.class);
		}

		public int GetInfoDescAllByName(String InfoName, HP_InfoDescHolder nInfoDesc)
		{
			return one(nInfoDesc, infos.get(InfoName), HP_InfoDesc.class);
		}

		public int GetInfoHeadByName(String InfoName, HP_InfoHeadHolder InfoHead)
		{
			return one(InfoHead, heads.get(InfoName), HP_InfoHead.class);
		}

		public int GetInfoDescByName(String InfoName, StringHolder Title, StringHolder CustFlag, StringHolder Configs, StringHolder DescVision, StringHolder DescMission)
		{
			HP_InfoDesc desc = infos.get(InfoName);
			CustFlag.value = DescVision.value = DescMission.value = "";
			Configs.value = desc != null ? desc.CONFIGS : "";
			return found(Title, desc != null ? desc.TITLE : null);
		}

		public int GetInfoListCntByName(String InfoName)
		{
			return itemsOf(InfoName).size();
		}

		public int GetInfoListByName(String InfoName, String Descs, int Start, int Count, HP_ItemInfoArrHolder InfoList)
		{
			return page(InfoList, itemsOf(InfoName), Start, Count, HP_ItemInfo.class);
		}

		// ItemIDs is a list of item ids
		public int GetInfoListByNameColumn(String InfoName, String Descs, String ItemIDs, int Start, int Count, HP_ItemInfoArrHolder InfoList)
		{
			List<String> ids = list(ItemIDs);
			return page(InfoList, where(itemsOf(InfoName), i -> ids.contains(i.ID)), Start, Count, HP_ItemInfo.class);
		}

		// items with that status (any when empty) updated at or after StartDate (yyyyMMdd...)
		public int GetInfoListByNameKey(String InfoName, String Descs, String Status, String StartDate, int Start, int Count, HP_ItemInfoArrHolder InfoList)
		{
			return page(InfoList, where(itemsOf(InfoName), i -> (Status.isEmpty() || i.STATUS.equals(Status)) && i.UPDATED.compareTo(StartDate) >= 0), Start, Count, HP_ItemInfo.class);
		}

		List<HP_ItemInfo> search(String InfoName, String Status, String Field0, String SearchKeyword)
		{
			String sKey = SearchKeyword.toLowerCase();
			return where(itemsOf(InfoName), i -> (Status.isEmpty() || i.STATUS.equals(Status)) && col(i, Field0).toLowerCase().contains(sKey));
		}

		public int GetSearchListCntByNameKey(String InfoName, String Descs, String Status, String Field0, String SearchKeyword)
		{
			return search(InfoName, Status, Field0, SearchKeyword).size();
		}

		public int GetSearchListByNameKey(String InfoName, String Descs, String Status, String Field0, String SearchKeyword, int Start, int Count, HP_ItemInfoArrHolder InfoList)
		{
			return page(InfoList, search(InfoName, Status, Field0, SearchKeyword), Start, Count, HP_ItemInfo.class);
		}

		// the manufacturer serial is PARAM2, as FileUploadProc stores it
		public int GetInvItemCntByMFGSer(String InfoName, String MFGSerial)
		{
			return where(itemsOf(InfoName), i -> i.PARAM2.equals(MFGSerial)).size();
		}

		public int GetItemCntByColData(String InfoName, String Descs, String KeyName, String KeyValue)
		{
			return where(itemsOf(InfoName), i -> col(i, Descs).equals(KeyName) && !i.ID.equals(KeyValue)).size();
		}

		public int GetItemCntByItemID(String InfoName, String ItemID)
		{
			return where(itemsOf(InfoName), i -> i.ID.equals(ItemID)).size();
		}

		public int GetItemByItemID(String InfoName, String Descs, String ItemID, HP_ItemInfoHolder InfoList)
		{
			return one(InfoList, item(InfoName, ItemID), HP_ItemInfo.class);
		}

		// detail (line) items of an item are those whose NAME is the item's id
		public int GetDetailItemCntByItemID(String InfoName, String ItemID)
		{
			return where(itemsOf(InfoName), i -> i.NAME.equals(ItemID)).size();
		}

		public int GetDetailItemByItemID(String InfoName, String Descs, String ItemID, int Start, int Count, HP_ItemInfoArrHolder InfoList)
		{
			return page(InfoList, where(itemsOf(InfoName), i -> i.NAME.equals(ItemID)), Start, Count, HP_ItemInfo.class);
		}

		// items whose column StartDate (e.g. "name") equals the key ItemID
		public int GetInvItemListByNameKeyCol(String InfoName, String Descs, String ItemID, String StartDate, int Start, int Count, HP_ItemInfoArrHolder InfoList)
		{
			return page(InfoList, where(itemsOf(InfoName), i -> col(i, StartDate).equals(ItemID)), Start, Count, HP_ItemInfo.class);
		}

		public int GetAllInfoStatCnt()
		{
			return stats.size();
		}

		public int GetAllInfoStat(int Start, int Count, HP_InfoStatArrHolder InfoList)
		{
			return page(InfoList, stats, Start, Count, HP_InfoStat.class);
		}

		public int GetUserInfoByID(String UserID, HP_UserInfoHolder UserInfo)
		{
			return one(UserInfo, userById(UserID), HP_UserInfo.class);
		}

		public int GetAllUserInfoCnt()
		{
			return users.size();
		}

		public int GetAllUserInfo(int Start, int Count, HP_UserInfoArrHolder UserInfo)
		{
			return page(UserInfo, users, Start, Count, HP_UserInfo.class);
		}

		public int GetUserRoleCntByUserID(String UserID)
		{
			return roles.getOrDefault(UserID, new ArrayList<>()).size();
		}

		public int GetUserRoleByUserID(String UserID, int Start, int Count, HP_UserRoleArrHolder UserInfo)
		{
			return page(UserInfo, roles.getOrDefault(UserID, new ArrayList<>()), Start, Count, HP_UserRole.class);
		}

		public int GetUserContactCntByUserID(String UserID)
		{
			return where(contacts, c -> c.USERID.equals(UserID)).size();
		}

		public int GetUserContactByUserID(String UserID, int Start, int Count, HP_UserContArrHolder UserInfo)
		{
			return page(UserInfo, where(contacts, c -> c.USERID.equals(UserID)), Start, Count, HP_UserCont.class);
		}

		// the item whose UPDATED stamp is that version
		public int GetItemIDByVersion(String InfoName, String Version, StringHolder ItemID)
		{
			HP_ItemInfo item = first(itemsOf(InfoName), i -> i.UPDATED.equals(Version));
			return found(ItemID, item != null ? item.ID : null);
		}

		// the item whose CONTENTS is the old configuration
		public int GetItemIDByConfig(String InfoName, String OldConfig, StringHolder RevisedID)
		{
			HP_ItemInfo item = first(itemsOf(InfoName), i -> i.CONTENTS.equals(OldConfig));
			return found(RevisedID, item != null ? item.ID : null);
		}

		public int GetGatewayCnt()
		{
			return gateways.size();
		}

		public int GetGateway(int Start, int Count, HP_GatewayArrHolder Gateway)
		{
			return page(Gateway, gateways, Start, Count, HP_Gateway.class);
		}

		// all items of the info name, ordered by the column WhereClause names
		public int GetItemListByInfoName(String InfoName, String Descs, String WhereClause, int Start, int Count, HP_ItemInfoArrHolder InfoList)
		{
			List<HP_ItemInfo> rows = itemsOf(InfoName);
			rows.sort(Comparator.comparing(i -> col(i, WhereClause)));
			return page(InfoList, rows, Start, Count, HP_ItemInfo.class);
		}

		public int GetUserInfoByEmail(String EMail, HP_UserInfoHolder UserInfo)
		{
			return one(UserInfo, first(users, u -> u.EMAIL.equalsIgnoreCase(EMail)), HP_UserInfo.class);
		}

		// the DISPLAY text of a parameter's value
		public int GetDescByVariableValue(String VarName, String VarCont, StringHolder Contents)
		{
			HP_ParamInfo param = first(params, p -> p.PARAMETER.equals(VarName) && p.VALUE.equals(VarCont));
			return found(Contents, param != null ? param.DISPLAY : null);
		}

		// the values of one parameter, in DISPORDER
		public int GetParamInfoByParamValue(String ParamValue, String DescList, int nStartRows, int nNumRows, HP_ParamInfoArrHolder ParamInfoArr)
		{
			List<HP_ParamInfo> rows = where(params, p -> p.PARAMETER.equals(ParamValue));
			rows.sort(Comparator.comparing(p -> p.DISPORDER));
			return page(ParamInfoArr, rows, nStartRows, nNumRows, HP_ParamInfo.class);
		}

		public int GetSvrState()
		{
			return 1;
		}

		public int GetSvrTimeStr(StringHolder serverTime)
		{
			serverTime.value = now();
			return 1;
		}
	}
}
