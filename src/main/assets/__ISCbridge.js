/* Gives the page window.ISCbridge: the SDK's JS bridge (JsBridge, bound as window.__ISCNative). */
(function () {
  var nativeBridge = window.__ISCNative;
  if (!nativeBridge || window.ISCbridge) {
    return;
  }
  window.ISCbridge = {
    close: function () { nativeBridge.close(); },
    showMessage: function (message) { nativeBridge.showMessage(String(message)); },
    hideProgress: function () { nativeBridge.hideProgress(); }
  };
})();
