/*
 * Maps a transaction type to a concrete Transaction and returns null for any type a method does
 * not handle, so callers must check for null. createTransaction handles only create.
 * createPluginMessageTransaction handles only plugin_handle_message and does not pass its socket
 * on. createAttachDetachTransaction handles create, attach and detach.
 */
package com.didi.it.vc.Ayra.connection;

import com.didi.it.vc.Ayra.enums.SaturnSupportedPluginPackages;
import com.didi.it.vc.Ayra.enums.SaturnTransactionType;
import com.didi.it.vc.Ayra.interfaces.saturn.PluginAttachListener;
import com.didi.it.vc.Ayra.interfaces.saturn.PluginMessageListener;
import com.didi.it.vc.Ayra.interfaces.saturn.Transaction;
import com.didi.it.vc.Ayra.saturn.client.AttachTransaction;
import com.didi.it.vc.Ayra.saturn.client.CreateTransaction;
import com.didi.it.vc.Ayra.saturn.client.PluginMessageTransaction;
import com.didi.it.vc.Ayra.saturn.client.SaturnConnection;

public class TransactionFactory {

	public static Transaction createTransaction(final SaturnConnection socket,
			final SaturnTransactionType type) {
		// A null type throws NullPointerException from the switch.
		switch (type) {
		case create:
			return new CreateTransaction(socket);
		default:
			return null;

		}
	}

	public static Transaction createPluginMessageTransaction(final SaturnConnection socket,
			final SaturnTransactionType type,
			final SaturnSupportedPluginPackages pluginPackage, final PluginMessageListener listener) {
		switch (type) {
		case plugin_handle_message:
			return new PluginMessageTransaction(pluginPackage, listener);
		default:
			return null;

		}
	}

	public static Transaction createAttachDetachTransaction(final SaturnConnection socket,
			final SaturnTransactionType type,
			final SaturnSupportedPluginPackages pluginPackage, PluginAttachListener listener) {
		switch (type) {
		case create:
			return new CreateTransaction(socket);
		case attach:
			return new AttachTransaction(socket, pluginPackage, listener);
		// attach and detach yield the same class built with the same arguments.
		case detach:
			return new AttachTransaction(socket, pluginPackage, listener);
		default:
			return null;

		}
	}
}
