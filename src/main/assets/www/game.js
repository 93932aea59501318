// Rock, paper, scissors against the phone. The status comes from the Activity as fields separated
// by '^': 0 won, 1 lost, 2 drawn, 3 to 14 kept as they are, 15 show or hide (welcome popup), 16 on,
// 17 the format marker, 18 the network flag (never saved).
var st = [], names = ['Rock', 'Paper', 'Scissors'];

function $(id) { return document.getElementById(id); }
function saved() { return st.slice(0, 18).join('^'); }
function score() { $('score').innerHTML = 'Won ' + st[0] + ' &middot; Lost ' + st[1] + ' &middot; Drawn ' + st[2]; }

function loadsharedprefnew(status) { st = status.split('^'); score(); }
function loadsharedpref(status) {
  loadsharedprefnew(status);
  if (st[15] == 'show') ask('Welcome! Tap rock, paper or scissors to play a round against the phone.', [
    ['OK', hide],
    ["Don't show again", function () { hide(); st[15] = 'hide'; Android.androidSavePrefX(saved()); }]]);
}

function play(mine) {
  var phone = Math.floor(Math.random() * 3), r = (mine - phone + 3) % 3, field = [2, 0, 1][r];
  st[field] = +st[field] + 1;
  score();
  $('last').innerHTML = 'You: ' + names[mine] + ', phone: ' + names[phone];
  Android.androidSavePrefX1(saved());
  Android.androidToastJS(["It's a draw!", 'You won this round!', 'The phone won this round!'][r]);
}

function ask(text, buttons) {
  $('msg').innerHTML = text;
  $('btns').innerHTML = '';
  buttons.forEach(function (b) {
    var e = document.createElement('button');
    e.innerHTML = b[0];
    e.onclick = b[1];
    $('btns').appendChild(e);
  });
  $('popup').style.display = 'block';
}
function hide() { $('popup').style.display = 'none'; }
function online(call) {
  return function () { hide(); st[18] == 'on' ? call() : Android.androidToastJSNotification('No network connection'); };
}

function showPopup() {
  ask('Menu', [
    ['New game', function () {
      hide(); st[0] = st[1] = st[2] = 0; score();
      Android.androidSavePrefX(saved());
      Android.androidToastJSNotification('Scores cleared');
    }],
    ['Share', online(function () { Android.shareToFaceBook(); })],
    ['Rate', online(function () { myfunctiomarket.openAndroidDialog('market://details?id=com.NordaNix.MobileAppsPro'); })],
    ['Close', hide]]);
}
function showPopupBack() {
  ask('Exit the game?', [['Yes', function () { Android.exitFLGame(); }], ['No', hide]]);
}

window.onload = function () {
  document.body.innerHTML = '<button id="x" onclick="Android.exitFLGameSmall()">X</button>'
    + '<h2>Rock, paper, scissors</h2><p id="score"></p><p id="last"></p>'
    + names.map(function (n, i) { return '<button onclick="play(' + i + ')">' + n + '</button>'; }).join('<br>')
    + '<div id="popup"><p id="msg"></p><div id="btns"></div></div>';
  Android.FromHtmlLoad();
};
