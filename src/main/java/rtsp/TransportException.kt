package rtsp

import androidx.datastore.preferences.protobuf.k_2

/** The server does not support the transport a SETUP asked for. */
class TransportException(message: String) : k_2(message)
