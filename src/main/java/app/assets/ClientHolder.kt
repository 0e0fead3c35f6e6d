package app.assets

import okhttp3.OkHttpClient

/** The HTTP client that downloadArchive fetches the pack zips with. */
class ClientHolder(val client: OkHttpClient)
