// Stand-in for the obfuscated name of protobuf-javalite's ByteString.
package com.google.protobuf

typealias l_2 = ByteString
