/*
 * Holds mutable URL prefixes for images, audio, video, avatars and zip downloads, all but webUrl
 * built by appending a path to baseUrl.
 */
package app.util

object CdnUrls {
     val baseUrl: String = "https://cdn.example/"

    //bud image
     var budImageUrl: String = baseUrl + "static/img/bud/"
     /**
      * Starts equal to budImageUrl.
      */
     var budImageUrlAlt: String = baseUrl + "static/img/bud/"

    // audio
     var audioUrl: String =baseUrl +"v1/audio/"

    //video url
     var videoUrl: String = baseUrl + "v1/video/"

     var avatarImageUrl = baseUrl + "static/img/avatar/"
     var zipUrl: String = baseUrl + "v1/oss/zip/"

    // h5 web
     var webUrl: String = "https://web.example/"
}
