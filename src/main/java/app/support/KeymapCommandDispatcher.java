/*
 * Turns keymap commands into native calls and decodes native results back into Java objects. The
 * array overload handles only setting the active keymaps. The single-parameter overload switches
 * on the command and checks the runtime types of its parameters. It then either passes fields
 * straight to a native call or reads a little-endian ByteBuffer that the native call returns. Each
 * such buffer starts with a result code. On success it carries a count, the records and a trailing
 * memory handle, and the status of freeing that handle is the returned code. An unmatched command
 * or parameter type returns KPT_SC_ERROR.
 */
package app.support;

import static com.priroto.adaptxt.core.coreapi.KPTTypes.KPTGetStatusCode;
import static com.priroto.adaptxt.core.coreapi.KPTTypes.KPTIsResultSuccess;
import static com.priroto.adaptxt.core.coreapi.KPTTypes.getSC;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KeymapCommandDispatcher extends CommandHandler {

	/**
	 * instanceof tests the array's own runtime type, so a TypedParam[] that merely holds
	 * DeviceLanguageInfo elements is ignored and the result stays KPT_SC_ERROR.
	 */
	@Override
	KPTStatusCode dispatch(
			KPTCommands.KPTCmd command, TypedParam[] input,
			TypedParam[] output) {
		KPTStatusCode sCode = KPTStatusCode.KPT_SC_ERROR;
		switch (command) {
		case KPTCMD_KEYMAP_SETACTIVE: {
			if (input instanceof DeviceLanguageInfo[]) {
				// Each element is split into six parallel arrays at the same index, so the native
				// side reads entry i of every array as one keymap. An empty input still makes the
				// native call with size 0.
				int size = input.length;
				String[] languages = new String[size];
				String[] scripts = new String[size];
				String[] manufactures = new String[size];
				String[] devices = new String[size];
				int[] languageIds = new int[size];
				int[] groups = new int[size];
				for (int i = 0; i < size; i++) {
					languages[i] = ((DeviceLanguageInfo) input[i])
							.getLanguage().getLanguage();
					scripts[i] = ((DeviceLanguageInfo) input[i]).getLanguage()
							.getScript();
					manufactures[i] = ((DeviceLanguageInfo) input[i])
							.getManufacturer();
					devices[i] = ((DeviceLanguageInfo) input[i]).getDevice();
					languageIds[i] = ((DeviceLanguageInfo) input[i])
							.getLanguageId();
					groups[i] = ((DeviceLanguageInfo) input[i]).getGroup();

				}
				// The raw native int goes through getSC and KPTGetStatusCode to become the enum
				// status returned to the caller.
				sCode = KPTGetStatusCode(getSC((KPTRunCmdKeyMapSetActiveNative(
						size, languageIds, languages, scripts, manufactures,
						devices, groups))));
			}

		}

			break;

		default:
			break;
		}

		return sCode;
	}

	@Override
	KPTStatusCode dispatch(
			KPTCommands.KPTCmd command, TypedParam inputP,
			TypedParam outputP) {
		KPTStatusCode sCode = KPTStatusCode.KPT_SC_ERROR;
		switch (command) {
		case KPTCMD_KEYMAP_GETOPEN: {
			if (inputP instanceof KeymapQueryPacket) {
				ByteBuffer out = ((ByteBuffer) KPTRunCmdKeyMapGetOpenNative());
				// Without little-endian order the ByteBuffer default of big-endian would misread
				// every int. For example, a count of 1 stored as bytes 01 00 00 00 would read as
				// 16777216.
				out.order(ByteOrder.LITTLE_ENDIAN);
				// The first int is the native result code; the rest of the buffer is parsed only
				// when it signals success.
				int ret = out.getInt();
				if (KPTIsResultSuccess(ret)) {
					KPTGetStatusCode(getSC(ret));
					// Record count. Each record here is a language id, four length-prefixed byte
					// strings (language, script, manufacturer, device), then a group.
					int len = out.getInt();

					DeviceLanguageInfo[] dliArray = new DeviceLanguageInfo[len];
					for (int i = 0; i < len; i++) {

						dliArray[i] = new DeviceLanguageInfo(
								KPTCommands.KPTCmd.KPTCMD_KEYMAP
										.getBitNumber());
						dliArray[i].setLanguageId(out.getInt());
						// A string is an int byte length followed by that many bytes, decoded with
						// the platform default charset. A length of 2 consumes the next two bytes.
						int strlen = out.getInt();
						byte[] str = new byte[strlen];
						out.get(str, 0, strlen);
						String langtext = new String(str);
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String scripttext = new String(str);
						dliArray[i].setLanguage(new LanguageInfo(
								KPTCommands.KPTCmd.KPTCMD_KEYMAP
										.getBitNumber(), langtext, scripttext));
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String manufactur = new String(str);
						dliArray[i].setManufacturer(manufactur);
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String device = new String(str);
						dliArray[i].setDevice(device);
						dliArray[i].setGroup(out.getInt());
					}
					// The buffer is read sequentially, so the memory handle is valid only after
					// every record has been consumed. The free call's status becomes the returned
					// code.
					int hMem = out.getInt();
					((KeymapQueryPacket) inputP).setOpenKeymapIds(
							dliArray, len);
					sCode = KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(hMem)));

				} else {
					sCode = KPTGetStatusCode(getSC(ret));
				}
			}

		}
			break;
		case KPTCMD_KEYMAP_GETACTIVE: {
			if (inputP instanceof KeymapQueryPacket) {
				ByteBuffer out = ((ByteBuffer) KPTRunCmdKeyMapGetActiveNative());
				out.order(ByteOrder.LITTLE_ENDIAN);
				int ret = out.getInt();
				if (KPTIsResultSuccess(ret)) {
					// Records for the active list start with the group, before the language id,
					// and end after the device string with no trailing group. The read order must
					// match this layout exactly or every later field shifts.
					int len = out.getInt();
					DeviceLanguageInfo[] dliArray = new DeviceLanguageInfo[len];
					for (int i = 0; i < len; i++) {

						dliArray[i] = new DeviceLanguageInfo(
								KPTCommands.KPTCmd.KPTCMD_KEYMAP
										.getBitNumber());
						dliArray[i].setGroup(out.getInt());
						dliArray[i].setLanguageId(out.getInt());
						int strlen = out.getInt();
						byte[] str = new byte[strlen];
						out.get(str, 0, strlen);
						String langtext = new String(str);
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String scripttext = new String(str);
						dliArray[i].setLanguage(new LanguageInfo(
								KPTCommands.KPTCmd.KPTCMD_KEYMAP
										.getBitNumber(), langtext, scripttext));
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String manufactur = new String(str);
						dliArray[i].setManufacturer(manufactur);
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String device = new String(str);
						dliArray[i].setDevice(device);
					}
					int hMem = out.getInt();
					((KeymapQueryPacket) inputP).setActiveKeyMap(
							dliArray, len);
					sCode = KPTGetStatusCode(getSC(ret));
					// The result code from freeing the handle replaces the success code just set.
					sCode =KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(hMem)));

				} else {
					sCode = KPTGetStatusCode(getSC(ret));
				}
			}

		}
			break;

		case KPTCMD_KEYMAP_GETAVAILABLE: {
			if (inputP instanceof KeymapQueryPacket) {
				ByteBuffer out = ((ByteBuffer) KPTRunCmdKeyMapGetAvailableNative());
				KPTGetStatusCode(getSC(0));
				out.order(ByteOrder.LITTLE_ENDIAN);
				int ret = out.getInt();
				if (KPTIsResultSuccess(ret)) {
					int len = out.getInt();
					DeviceLanguageInfo[] dliArray = new DeviceLanguageInfo[len];
					for (int i = 0; i < len; i++) {

						dliArray[i] = new DeviceLanguageInfo(
								KPTCommands.KPTCmd.KPTCMD_KEYMAP
										.getBitNumber());
						// Same record layout as the open-keymap reply: id, four strings, then
						// group.
						dliArray[i].setLanguageId(out.getInt());
						int strlen = out.getInt();
						byte[] str = new byte[strlen];
						out.get(str, 0, strlen);
						String langtext = new String(str);
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String scripttext = new String(str);
						dliArray[i].setLanguage(new LanguageInfo(
								KPTCommands.KPTCmd.KPTCMD_KEYMAP
										.getBitNumber(), langtext, scripttext));
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String manufactur = new String(str);
						dliArray[i].setManufacturer(manufactur);
						strlen = out.getInt();
						str = new byte[strlen];
						out.get(str, 0, strlen);
						String device = new String(str);
						dliArray[i].setDevice(device);
						dliArray[i].setGroup(out.getInt());
					}
					int hMem = out.getInt();
					((KeymapQueryPacket) inputP).setAvailKeymapIds(
							dliArray, len);
					sCode = KPTGetStatusCode(getSC(ret));
					sCode =KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(hMem)));

				} else {
					sCode = KPTGetStatusCode(getSC(ret));
				}
			}

		}
			break;

		case KPTCMD_KEYMAP_DELETE: {
			if (inputP instanceof DeviceLanguageInfo) {
				// Delete passes the info object together with its language and script strings.
				sCode = KPTGetStatusCode(getSC(KPTRunCmdKeyMapDeleteNative(
						inputP,
						((DeviceLanguageInfo) inputP).getLanguage()
								.getLanguage(),
						((DeviceLanguageInfo) inputP).getLanguage().getScript())));
			}

		}
			break;

		case KPTCMD_KEYMAP_OPEN: {
			// Opening needs a DeviceLanguageInfo input and a KeymapQueryPacket output; any other
			// pairing leaves KPT_SC_ERROR. The output packet goes to the native call directly.
			if (inputP instanceof DeviceLanguageInfo) {
				DeviceLanguageInfo info = (DeviceLanguageInfo) inputP;
				LanguageInfo linfo = info.getLanguage();
				if (outputP instanceof KeymapQueryPacket) {
					sCode = KPTGetStatusCode(getSC(KPTRunCmdKeyMapOpenNative(
							info, linfo, (KeymapQueryPacket) (outputP))));
				}
			}

			break;
		}

		case KPTCMD_KEYMAP_SAVE: {
			if (inputP instanceof DeviceLanguageInfo) {
				DeviceLanguageInfo info = (DeviceLanguageInfo) inputP;
				LanguageInfo linfo = info.getLanguage();

				sCode = KPTGetStatusCode(getSC(KPTRunCmdKeyMapSaveNative(info,
						linfo)));

			}

		}
			break;

		case KPTCMD_KEYMAP_SETLAYOUTDETAILS: {
			if (inputP instanceof KeyboardLayout) {
				// Row and key counts come from the array lengths and are sent alongside the arrays
				// themselves.
				int nRows = ((KeyboardLayout) inputP).getRows().length;
				int nKeys = ((KeyboardLayout) inputP).getKeys().length;
				sCode = KPTGetStatusCode(getSC(KPTRunCmdKeyMapSetLayoutDetailsNative(
						((KeyboardLayout) inputP).getTotalWidth(),
						((KeyboardLayout) inputP).getTotalHeight(),
						((KeyboardLayout) inputP).getProximityThreshold(),
						nRows, nKeys, ((KeyboardLayout) inputP).getRows(),
						((KeyboardLayout) inputP).getKeys())));

			}

		}
			break;

		case KPTCMD_KEYMAP_CLOSE: {
			if (inputP instanceof DeviceLanguageInfo) {
				// Close takes the same arguments as delete.
				sCode = KPTGetStatusCode(getSC(KPTRunCmdKeyMapCloseNative(
						inputP,
						((DeviceLanguageInfo) inputP).getLanguage()
								.getLanguage(),
						((DeviceLanguageInfo) inputP).getLanguage().getScript())));
			}

		}
			break;

		case KPTCMD_KEYMAP_QUERY: {
			if (inputP instanceof KeymapQueryPacket) {
				// The packet supplies the layout id, the use-layout flag, the value and the search
				// input for the native query.
				DeviceLanguageInfo info = ((KeymapQueryPacket) inputP)
						.getLayoutId();
				ByteBuffer out = ((ByteBuffer) KPTRunCmdKeyMapQueryNative(
						info, info.getLanguage(),
						((KeymapQueryPacket) inputP).isUseLayout(),
						((KeymapQueryPacket) inputP).getValue(),
						((KeymapQueryPacket) inputP).getSearch()));
				out.order(ByteOrder.LITTLE_ENDIAN);
				int ret = out.getInt();
				if (KPTIsResultSuccess(ret)) {
					KPTGetStatusCode(getSC(ret));
					int len = out.getInt();
					KeyItem[] kiArray = new KeyItem[len];
					for (int i = 0; i < len; i++) {
						// A query key item is key code, position, a pair count, that many (char,
						// int) pairs, combined attributes, then four ints for setKeyPosition.
						// getChar reads 2 bytes, so each pair takes 6 bytes; a count of 3 consumes
						// 18 bytes.
						int keyCode = out.getInt();
						int position = out.getInt();
						kiArray[i] = new KeyItem(keyCode, position);
						int count = out.getInt();
						char[] codes = new char[count];
						int[] attribs = new int[count];
						for (int j = 0; j < count; j++) {
							codes[j] = out.getChar();
							attribs[j] = out.getInt();
						}
						kiArray[i].setCodeAttribMap(codes, attribs, count);
						kiArray[i].setCombAttributes(out.getInt());
						// Java evaluates arguments left to right, so the four ints are taken in
						// buffer order.
						kiArray[i].setKeyPosition(out.getInt(), out.getInt(),
								out.getInt(), out.getInt());
					}
					int hMem = out.getInt();
					((KeymapQueryPacket) inputP).setQueryReply(kiArray, len);
					sCode = KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(hMem)));

				} else {
					sCode = KPTGetStatusCode(getSC(ret));
				}
			}

		}
			break;
		case KPTCMD_KEYMAP_SETLAYOUT: {
			if (inputP instanceof KeymapRecord) {
				KeyItem[] keyItems = ((KeymapRecord) inputP).getKeys();
				DeviceLanguageInfo id = ((KeymapRecord) inputP).getId();
				// The record's own count is sent as the key count, separate from the key array.
				sCode = KPTGetStatusCode(getSC(KPTRunCmdKeyMapSetLayoutNative(
						id, id.getLanguage(), ((KeymapRecord) inputP)
								.getCount(), keyItems)));
			}

		}
			break;
		case KPTCMD_KEYMAP_GETLAYOUT: {
			if (inputP instanceof DeviceLanguageInfo) {
				if (outputP instanceof KeymapRecord) {
					ByteBuffer out = ((ByteBuffer) KPTRunCmdKeyMapGetLayoutNative(
							((DeviceLanguageInfo) inputP).getLanguageId(),
							((DeviceLanguageInfo) inputP).getLanguage()
									.getLanguage(),
							((DeviceLanguageInfo) inputP).getLanguage()
									.getScript(),
							((DeviceLanguageInfo) inputP).getManufacturer(),
							((DeviceLanguageInfo) inputP).getDevice(),
							((DeviceLanguageInfo) inputP).getGroup()));
					out.order(ByteOrder.LITTLE_ENDIAN);
					int ret = out.getInt();
					if (KPTIsResultSuccess(ret)) {
						KPTGetStatusCode(getSC(ret));
						int len = out.getInt();
						// Each page overwrites the record's id, count and keys, so after the loop
						// the record holds only the last page. A count of 0 leaves the record
						// unchanged.
						for (int page = 0; page < len; page++) {
							DeviceLanguageInfo dli = new DeviceLanguageInfo(
									KPTCommands.KPTCmd.KPTCMD_KEYMAP
											.getBitNumber());
							dli.setGroup(out.getInt());
							dli.setLanguageId(out.getInt());
							int strlen = out.getInt();
							byte[] str = new byte[strlen];
							out.get(str, 0, strlen);
							String language = new String(str);
							strlen = out.getInt();
							str = new byte[strlen];
							out.get(str, 0, strlen);
							String script = new String(str);
							dli.setLanguage(new LanguageInfo(
									KPTCommands.KPTCmd.KPTCMD_KEYMAP
											.getBitNumber(), language, script));
							strlen = out.getInt();
							str = new byte[strlen];
							out.get(str, 0, strlen);
							String manufactur = new String(str);
							dli.setManufacturer(manufactur);
							strlen = out.getInt();
							str = new byte[strlen];
							out.get(str, 0, strlen);

							String device = new String(str);
							dli.setDevice(device);
							((KeymapRecord) outputP).setId(dli);
							// Layout key items differ from query replies: code, position, one
							// skipped int, x, y, width, height, pair count, then the (char, int)
							// pairs.
							int nKeyItems = out.getInt();
							((KeymapRecord) outputP).setCount(nKeyItems);
							KeyItem[] kiArray = new KeyItem[nKeyItems];
							for (int i = 0; i < nKeyItems; i++) {
								int keyCode = out.getInt();
								int position = out.getInt();
								// this value is read but not used
								out.getInt();
								int x = out.getInt();
								int y = out.getInt();
								int width = out.getInt();
								int height = out.getInt();
								int count = out.getInt();
								kiArray[i] = new KeyItem(keyCode, position);
								kiArray[i].setKeyPosition(x, y, width, height);
								int[] attribs = new int[count];
								char[] codes = new char[count];
								for (int j = 0; j < count; j++) {
									codes[j] = out.getChar();
									attribs[j] = out.getInt();
								}
								kiArray[i].setCodeAttribMap(codes, attribs,
										count);
								kiArray[i].setKeyPosition(x, y, width, height);
							}
							((KeymapRecord) outputP).setKeys(kiArray);
						}
						// The memory handle follows all pages; its free status is the returned
						// code.
						int hMem = out.getInt();
						sCode = KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(hMem)));
					} else {
						sCode = KPTGetStatusCode(getSC(ret));
					}
				}
			}

		}
			break;
		default:
			break;
		}

		return sCode;
	}

}
