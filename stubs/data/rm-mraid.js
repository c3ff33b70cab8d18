// mraid.js as the rm ad server serves it: the MRAID 2.0 calls an ad makes, sent to the SDK as
// mraid://command?arguments URLs; the SDK answers through the mraid._* calls below.
(function () {
  var state = 'loading', placement = 'inline', viewable = false, listeners = {};
  var screen = {width: 0, height: 0}, position = {x: 0, y: 0, width: 0, height: 0};
  var resizeProps = {width: 0, height: 0, offsetX: 0, offsetY: 0, customClosePosition: 'top-right', allowOffscreen: true};
  function send(command, args) {
    var query = [];
    for (var k in args || {}) query.push(k + '=' + encodeURIComponent(args[k]));
    window.location = 'mraid://' + command + (query.length ? '?' + query.join('&') : '');
  }
  function fire(event) {
    var args = Array.prototype.slice.call(arguments, 1);
    (listeners[event] || []).forEach(function (l) { l.apply(null, args); });
  }
  window.mraid = {
    getVersion: function () { return '2.0'; },
    getState: function () { return state; },
    getPlacementType: function () { return placement; },
    isViewable: function () { return viewable; },
    getScreenSize: function () { return screen; },
    getCurrentPosition: function () { return position; },
    addEventListener: function (e, l) { (listeners[e] = listeners[e] || []).push(l); },
    removeEventListener: function (e, l) { listeners[e] = (listeners[e] || []).filter(function (x) { return x !== l; }); },
    open: function (url) { send('open', {url: url}); },
    close: function () { send('close'); },
    expand: function (url) { send('expand', url ? {url: url} : {}); },
    useCustomClose: function (c) { send('useCustomClose', {useCustomClose: !!c}); },
    setResizeProperties: function (p) { for (var k in p) resizeProps[k] = p[k]; },
    resize: function () { send('resize', resizeProps); },
    setOrientationProperties: function (p) { send('setOrientationProperties', p); },
    playVideo: function (url) { send('playVideo', {url: url}); },
    _init: function (type, pl, sw, sh, x, y, w, h) {
      placement = pl; screen = {width: sw, height: sh}; position = {x: x, y: y, width: w, height: h};
      state = type; fire('ready');
    },
    _setPosition: function (x, y, w, h) { position = {x: x, y: y, width: w, height: h}; fire('sizeChange', w, h); },
    _setState: function (s) { state = s; fire('stateChange', s); },
    _setViewable: function (v) { viewable = v; fire('viewableChange', v); }
  };
})();
